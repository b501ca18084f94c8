/*
 * Models a node in a folder tree, with a parent link, a lazily created list of children, a path, a
 * depth level and UI flags for selection, open state and applicability. Children are unique by
 * path. RemoveChildren prunes a node's subtree and drops its descendants from a selection list.
 */
package app.manager.io;

import java.util.ArrayList;
import java.util.List;

public class Folder {
	
	private Folder parent;
	private List children;	
	private String title;
	private boolean selected;
	private boolean canApply;
	private String path;
	private int level;
	private boolean open;

	public Folder(String title) {
		this.title=title;
	}

	public String getTitle() {
		return title;
	}	

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	
	public void AddChild(Folder child){
		if(children==null){
			children=new ArrayList<Folder>();
			children.add(child);
		}else{
			// Paths are compared with equals, so every stored child and the new one need a
			// non-null path; the first child is added without this check.
			boolean add=true;
			for(int i=0;i<children.size();i++){
				if(((Folder)children.get(i)).getPath().equals(child.getPath())){
					add=false;
				}
			}
			if(add){
				children.add(child);
			}					
		}
		
	}
	
	public void RemoveChildren(List<Folder> selected){
		if(children!=null){
			if(children.size()>0){		
				for(int i=children.size()-1;i>-1;i--){
					Folder subChild=(Folder)children.get(i);
					if(subChild.hasChildren()){
						subChild.RemoveChildren(selected);
					}				
					// The scan runs from the end and stops at the first match, so only one
					// selection entry per descendant path is removed; the node itself stays in the
					// list.
					for(int j=selected.size()-1;j>-1;j--){
						if(selected.get(j).getPath().equals(subChild.getPath())){
							selected.remove(j);
							break;
						}
					}			
				}			
			}		
		}
		
		if(children!=null){
			children.clear();
		}
	}
	
	public void setCanApply(boolean canApply){
		this.canApply=canApply;
	}
	
	public boolean getCanApply(){
		return this.canApply;
	}
	
	public void setParent(Folder parent){
		this.parent=parent;
	}
	
	public Folder getParent(){
		return this.parent;
	}
	
	public boolean getOpen(){
		return this.open;
	}
	
	public void setOpen(boolean open){
		this.open=open;
	}
	
	public void setPath(String path){
		this.path=path;
	}
	
	public String getPath(){
		return this.path;
	}
	
    public void setLevel(int level) {
    	this.level=level;
    }
    
    public int getLevel() {
        return level;
    }
    
    public boolean hasChildren(){
    	if(children!=null&&children.size()>0) return true;
    	
    	return false;
    }
}
