/*
 * Callbacks for user actions on a JunkieFile download; start, pause and resume also pass the
 * JunkieButton that was pressed.
 */
package com.ixbelix.app;

import com.ixbelix.view.JunkieButton;

public interface IDownloadListener {

    void run(JunkieFile file);
    void save(JunkieFile file);
    void start(JunkieButton playButton, JunkieFile file);
    void pause(JunkieButton pauseButton, JunkieFile file);
    void resume(JunkieButton resumeButton, JunkieFile file);
    void cancel(JunkieFile file);
}
