/*
 * Map overlay that draws a translucent filled circle with an outline around a geographic point,
 * plus a bitmap centred on that point. The constructor sets up both paints and calls update. The
 * map calls draw on each redraw, projecting the point and converting the radius from meters to
 * pixels at the current zoom.
 */
package com.fenravo.guesthouse.map.naver;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;

import com.nhn.android.maps.NMapOverlay;
import com.nhn.android.maps.NMapView;
import com.nhn.android.maps.maplib.NGeoPoint;

public class CommonNMapArroundOverlay extends NMapOverlay {

	private final Point POINT = new Point();

	private final Bitmap LOCATION_IMAGE;
	
	private final Paint PAINT_FILL = new Paint();

	private final Paint PAINT_STROKE;

	private NGeoPoint mGeoPoint;

	private int mDistance;

	public CommonNMapArroundOverlay( Bitmap img, String lat, String lng, int distance ) {

		PAINT_FILL.setAntiAlias( true );
		PAINT_FILL.setStyle( Paint.Style.FILL );
		PAINT_FILL.setColor( Color.parseColor( "#6d8bc7" ) );
		// Fill alpha 50 and stroke alpha 150 (out of 255) make the fill fainter than the outline.
		PAINT_FILL.setAlpha( 50 );

		PAINT_STROKE = new Paint();
		PAINT_STROKE.setAntiAlias( true );
		PAINT_STROKE.setStyle( Paint.Style.STROKE );
		PAINT_STROKE.setStrokeWidth( 3.0f );
		PAINT_STROKE.setColor( Color.parseColor( "#6d8bc7" ) );
		PAINT_STROKE.setAlpha( 150 );

		LOCATION_IMAGE = img;

		update( lat, lng, distance );
	}

	public void update( String lat, String lng, int distance ) {
		mDistance = distance;
		// Builds the point longitude first. A non-numeric lat or lng throws NumberFormatException
		// before the point is replaced.
		mGeoPoint = new NGeoPoint( Double.parseDouble( lng ), Double.parseDouble( lat ) );
	}

	@Override
	public void draw( Canvas canvas, NMapView mapView, boolean shadow ) {
		super.draw( canvas, mapView, shadow );

		mapView.getMapProjection().toPixels( mGeoPoint, POINT );

		float cRadius = mapView.getMapProjection().metersToPixels( mGeoPoint, mDistance );

		// Example: a point at pixel (200, 300) with cRadius 50 gives an oval from (150, 250) to
		// (250, 350).
		RectF oval = new RectF( POINT.x - cRadius, POINT.y - cRadius, POINT.x + cRadius, POINT.y + cRadius );

		// 주변 검색 닷지부분
		if ( mapView.getMapController().isZoomingAnimation() || !mapView.getMapController().isAnimationSatate() ) {
			canvas.drawOval( oval, PAINT_FILL );
			canvas.drawOval( oval, PAINT_STROKE );
		}

		// Integer halving centres the image. For example, a 21 by 20 image on a centre of (200,
		// 300) is drawn at (190, 290).
		canvas.drawBitmap( LOCATION_IMAGE, oval.centerX() - LOCATION_IMAGE.getWidth() / 2, oval.centerY() - LOCATION_IMAGE.getHeight() / 2, null );

	}

}
