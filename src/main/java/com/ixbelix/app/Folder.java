/*
 * Models one node of a folder tree. Each Folder keeps a title, a path, a level, a parent link,
 * open/selected/apply flags, and a child list that is created only when the first child is added.
 * AddChild keeps sibling paths unique, and RemoveChildren tears down a whole subtree while
 * striking the removed paths from a list the caller supplies.
 */
package com.ixbelix.app;

import java.util.ArrayList;
import java.util.List;

public class Folder {

    private String title;
    private String path;
    private int level;
    /**
     * Raw list holding Folder objects. It stays null until the first AddChild, which is why
     * hasChildren and RemoveChildren check for null before using it.
     */
    private List children;
    private Folder parent;
    private boolean open;
    private boolean selected;
    private boolean canApply;

    public Folder(String title) {
        this.title = title;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * The first child creates the list and goes in without a check. Later children are skipped
     * when an existing child already has an equal path, so adding two folders with path "/a"
     * leaves one entry.
     */
    public void AddChild(Folder child) {

        if (this.children != null) {

            boolean canAdd = true;

            for (int i = 0; i < this.children.size(); i++) {
                if (((Folder) this.children.get(i)).getPath().equals(child.getPath()))
                    canAdd = false;
            }

            if (canAdd)
                this.children.add(child);
        }
        else {
            this.children = new ArrayList();
            this.children.add(child);
        }
    }

    /**
     * Walks the children from last to first and recurses into each child's own children first. For
     * each child it then removes from previousPaths the last entry whose path equals that child's
     * path, so at most one entry goes per child. Entries in previousPaths are cast to Folder, so
     * the list must hold Folders. Finally it clears this folder's list, leaving it empty but not
     * null.
     */
    public void RemoveChildren(List previousPaths) {

        if (this.children != null && children.size() > 0) {

            for (int i = this.children.size() - 1; i > -1; i--) {

                Folder folder = (Folder) this.children.get(i);

                if (folder.hasChildren()) {
                    folder.RemoveChildren(previousPaths);
                }

                for (int j = previousPaths.size() - 1; j > -1; j--) {

                    String previousPath = ((Folder) previousPaths.get(j)).getPath();

                    if (previousPath.equals(folder.getPath())) {
                        previousPaths.remove(j);
                        break;
                    }
                }
            }
        }

        if (this.children != null)
            this.children.clear();
    }

    public void setCanApply(boolean canApply) {
        this.canApply = canApply;
    }

    public boolean getCanApply() {
        return this.canApply;
    }

    public void setParent(Folder parent) {
        this.parent = parent;
    }

    public Folder getParent() {
        return this.parent;
    }

    public boolean getOpen() {
        return this.open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public void setPath(String value) {
        this.path = value;
    }

    public String getPath() {
        return this.path;
    }

    public void setLevel(int value) {
        this.level = value;
    }

    public int getLevel() {
        return this.level;
    }

    /**
     * Returns false both when the list was never created and when RemoveChildren has emptied it.
     */
    public boolean hasChildren() {
        if (this.children == null || this.children.size() == 0)
            return false;
        return true;
    }
}
