package com.fenravo.guesthouse.fragment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import co.kr.drabetia.guesthouse.R;

import com.fenravo.guesthouse.MainActivity;
import com.fenravo.guesthouse.TestSupport;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TmpViewsShot {
	private void shot(MainActivity act, String name) throws Exception {
		ShadowLooper.idleMainLooper();
		View root = act.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap b = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		FileOutputStream out = new FileOutputStream("/tmp/views-" + name + ".png");
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	@Test
	public void shots() throws Exception {
		MainActivity act = TestSupport.startApp();
		act.findViewById(R.id.main_more_regist).performClick();
		shot(act, "regist");
		GuestHouseMoreRegist._instance.mView.findViewById(R.id.go_regist_btn).performClick();
		shot(act, "form");
		act.getSupportFragmentManager().beginTransaction()
				.add(R.id.container, GuestHouseDetailFragment.newInstance("홍대 달빛 게스트하우스", "1")).commit();
		ShadowLooper.idleMainLooper();
		GuestHouseDetailFragment._instance.mView.findViewById(R.id.gh_detail_blog).performClick();
		shot(act, "blog");
	}
}
