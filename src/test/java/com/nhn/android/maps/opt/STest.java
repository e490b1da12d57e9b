package com.nhn.android.maps.opt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.nhn.android.maps.mapcore.NMapTileData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The SDK's tile handler on PNG streams: base tile, an overlay layer composited on it, streams that give no tile. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class STest {
	// Base images of type 1; after the base the tile goes on to the type-3 overlay layer.
	private final aL manager = new aL(1, 1, true, false, false);
	private final be dispatcher = new be();
	private final S handler = new S(manager, dispatcher);

	private static InputStream png(int background, int square) {
		Bitmap b = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
		b.eraseColor(background);
		for (int x = 0; x < 64; x++)
			for (int y = 0; y < 64; y++)
				b.setPixel(x, y, square);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		return new ByteArrayInputStream(out.toByteArray());
	}

	private l tile(int key) {
		l t = new l(key, 3, 4);
		manager.put(t);
		return t;
	}

	private void process(InputStream in, NMapTileData data) {
		handler.processData(in, 0, data, in == null ? 404 : 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void baseTileThenOverlayIsCompositedAndDelivered() {
		l t = tile(7);
		process(png(Color.RED, Color.RED), new NMapTileData(7, 1, null));

		// The base is shown and the tile waits for the overlay layer.
		assertEquals(4, t.state);
		assertEquals(Color.RED, t.bitmap.getPixel(100, 100));
		assertSame(t, dispatcher.shown.get(0));
		assertTrue(manager.wait3.contains(t));

		// A transparent overlay with a blue square, drawn at 80% over the base.
		Bitmap base = t.bitmap;
		process(png(Color.TRANSPARENT, Color.BLUE), new NMapTileData(7, 3, null));
		assertEquals(7, t.state);
		assertSame(base, t.bitmap);
		int p = t.bitmap.getPixel(10, 10);
		assertTrue("blended " + Integer.toHexString(p), Math.abs(Color.blue(p) - 204) < 4 && Math.abs(Color.red(p) - 51) < 4);
		assertEquals(Color.RED, t.bitmap.getPixel(200, 200));
		assertEquals(2, dispatcher.shown.size());
	}

	@Test
	public void streamsGivingNoImageFailTheTile() {
		// No stream at all.
		l missing = tile(1);
		process(null, new NMapTileData(1, 1, null));
		assertEquals(8, missing.state);

		// A stream that is no image, and no URL to retry from.
		l broken = tile(2);
		process(new ByteArrayInputStream("not a png".getBytes()), new NMapTileData(2, 1, null));
		assertEquals(8, broken.state);

		// An image of a layer the tile does not wait for is dropped.
		l waiting = tile(3);
		process(png(Color.RED, Color.RED), new NMapTileData(3, 5, null));
		assertEquals(2, waiting.state);
		assertEquals(null, waiting.bitmap);

		assertEquals(0, dispatcher.shown.size());
	}
}
