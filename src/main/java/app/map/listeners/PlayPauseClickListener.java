/*
 * Handles taps on the map's route playback buttons according to buttonType: 0 steps to the
 * previous location, 1 to the next, and any other value toggles autoplay. Stepping is ignored
 * while mapFragment.autoPlaying is true. The toggle swaps the button between play and pause icons
 * and paddings, and it keeps the screen on only while playing. The previous and next buttons are
 * then shown only when the flag ends up false.
 */
package app.map.listeners;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;

import kotlin.collections.CollectionsKt;
import app.ui.clicks.UiTaskRunnable;

import app.viewmodel.Density;
import gps.speedometer.R;
import gps.speedometer.interfaces.trip.map.MapFragment;

import java.lang.ref.WeakReference;

public final class PlayPauseClickListener implements View.OnClickListener {
    public final int buttonType;
    public final MapFragment mapFragment;

    public PlayPauseClickListener(MapFragment mapFragment, int buttonType) {
        this.buttonType = buttonType;
        this.mapFragment = mapFragment;
    }

    @Override
    public final void onClick(View view) {
        int startPadding;
        int endPadding;
        int iconRes;
        switch (this.buttonType) {
            case 0:
                if (!mapFragment.autoPlaying) {
                    mapFragment.moveToPrevious();
                    break;
                }
                break;
            case 1:
                if (!mapFragment.autoPlaying) {
                    mapFragment.moveToNext();
                    break;
                }
                break;
            default:
                ImageButton playPauseButton = (ImageButton) view;
                // Disable the button briefly to ignore repeated taps
                playPauseButton.setEnabled(false);
                // Runs a UiTaskRunnable 500 ms later on the main thread; it holds the button only
                // weakly, so the pending post does not keep a destroyed button reachable.
                new Handler(Looper.getMainLooper()).postDelayed(new UiTaskRunnable(new WeakReference(playPauseButton)), 500L);
                // Paddings are base figures times Density.scale, truncated. With scale 2.0 the top
                // and bottom are 16 px, play gets 34 left and 26 right, and pause gets 28 on both
                // sides.
                int padding = (int) (Density.scale * 8.0f);
                if (mapFragment.autoPlaying) {
                    mapFragment.autoPlaying = false;
                    startPadding = (int) (Density.scale * 17.0f);
                    endPadding = (int) (Density.scale * 13.0f);
                    iconRes = R.drawable.ic_fas_play;
                    // Cleared when playback stops so the screen may sleep again.
                    mapFragment.requireActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                } else {
                    // At the final location, where currentIndex equals the last index of
                    // locations, moveToNext is called before autoplay starts. With an empty list
                    // the last index is -1.
                    if ((int) mapFragment.currentIndex == CollectionsKt.getLastIndex(mapFragment.getRouteViewModel().locations)) {
                        mapFragment.moveToNext();
                    }
                    // startAutoPlay is given a callback that calls moveToNext on this same
                    // fragment.
                    mapFragment.startAutoPlay(new SelectNextLocationCallback(mapFragment));
                    startPadding = (int) (Density.scale * 14.0f);
                    iconRes = R.drawable.ic_fas_pause;
                    mapFragment.requireActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    endPadding = startPadding;
                }
                playPauseButton.setPadding(startPadding, padding, endPadding, padding);
                playPauseButton.setImageResource(iconRes);
                // The prev/next buttons show only while autoplay is off.
                boolean nextActive = !mapFragment.autoPlaying;
                MapFragment.MapViews mapViews = mapFragment.views;
                // views is null when the fragment has no view, and then only the button itself is
                // updated.
                if (mapViews != null) {
                    if (nextActive) {
                        mapViews.prevButton.setVisibility(View.VISIBLE);
                        mapViews.nextButton.setVisibility(View.VISIBLE);
                        break;
                    } else {
                        mapViews.prevButton.setVisibility(View.GONE);
                        mapViews.nextButton.setVisibility(View.GONE);
                        break;
                    }
                }
                break;
        }
    }
}
