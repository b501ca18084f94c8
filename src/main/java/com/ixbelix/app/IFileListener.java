/*
 * Receives a File each time it is checked or unchecked.
 */
package com.ixbelix.app;

import java.io.File;

public interface IFileListener {

    void fileChecked(File f);
    void fileUnChecked(File f);
}
