/*
 * Retry button on the win message; clicking it restarts play.
 */
package com.prinetra.inversionem_free.game_screen;

public class ButtonRetry extends GameScreenTwoFrameButton {
    @Override
    protected void onClick() {
        screen.onRetryPressed();
    }
}
