/*
 * Stand-in for Google Maps' SupportMapFragment (Maps needs Google Play services, which cannot run
 * here): its view draws the map's lines and markers around the camera target as plain shapes, on
 * a blank background, with a simple equirectangular projection.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

public class SupportMapFragment extends Fragment {
    private GoogleMap map = new GoogleMap();

    public void getMapAsync(OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        map.view = new MapCanvas(inflater.getContext(), map);
        return map.view;
    }

    @Override
    public void onDestroyView() {
        map.view = null;
        // The map's lines, markers and camera go with its view: a new view starts with an empty map.
        map = new GoogleMap();
        super.onDestroyView();
    }

    private static final class MapCanvas extends View {
        private final GoogleMap map;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        MapCanvas(Context context, GoogleMap map) {
            super(context);
            this.map = map;
            setBackgroundColor(0xFFE8E8E0);
        }

        // Pixels per degree at the camera's zoom: the whole world is 256 px wide at zoom 0.
        private float scale() {
            return (float) (256 * Math.pow(2, map.zoom) / 360);
        }

        private float x(LatLng point) {
            return getWidth() / 2f + (float) (point.longitude - map.cameraTarget.longitude) * scale();
        }

        private float y(LatLng point) {
            return getHeight() / 2f - (float) (point.latitude - map.cameraTarget.latitude) * scale();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            paint.setStyle(Paint.Style.STROKE);
            for (Polyline line : map.polylines()) {
                paint.setColor(line.getColor());
                paint.setStrokeWidth(line.getWidth());
                LatLng previous = null;
                for (LatLng point : line.getPoints()) {
                    if (previous != null) {
                        canvas.drawLine(x(previous), y(previous), x(point), y(point), paint);
                    }
                    previous = point;
                }
            }
            paint.setStyle(Paint.Style.FILL);
            // Markers draw in the order added, ignoring zIndex, unlike Google Maps.
            for (Marker marker : map.markers()) {
                if (marker.isVisible()) {
                    paint.setColor(Color.HSVToColor(new float[]{marker.getHue(), 1f, 0.9f}));
                    canvas.drawCircle(x(marker.getPosition()), y(marker.getPosition()), 12f, paint);
                }
                if (marker.isInfoWindowShown()) {
                    paint.setColor(Color.BLACK);
                    paint.setTextSize(28f);
                    canvas.drawText(marker.getTitle() + "  " + marker.getSnippet(), x(marker.getPosition()) + 16f, y(marker.getPosition()) - 16f, paint);
                }
            }
        }
    }
}
