/*
 * Wraps a MenuItem and passes every MenuItem call to it unchanged, returning whatever the wrapped
 * item returns. All title, icon, check, visibility and action-view state lives in the wrapped
 * item. Changing it through this wrapper or directly gives the same result. The Home reference is
 * stored but read by no method here.
 */
package unnamed;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.ActionProvider;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

import com.ixbelix.activities.Home;

/**
 * The menu item Home hands to the drawer toggle: every call answers for the wrapped item.
 */
public class HomeMenuItem implements MenuItem {
	/**
	 * Stored only; no method in this class reads it.
	 */
	final Home home;
	/**
	 * Every call reads or changes this item; the wrapper keeps no state of its own.
	 */
	private final MenuItem item;

	public HomeMenuItem(Home home, MenuItem item) {
		this.home = home;
		this.item = item;
	}

	@Override
	public int getItemId() {
		return item.getItemId();
	}

	@Override
	public int getGroupId() {
		return item.getGroupId();
	}

	@Override
	public int getOrder() {
		return item.getOrder();
	}

	@Override
	public MenuItem setTitle(CharSequence value) {
		// MenuItem setters return the item they were called on, so this returns the wrapped item
		// rather than this wrapper, and chained calls go on against the wrapped item.
		return item.setTitle(value);
	}

	@Override
	public MenuItem setTitle(int value) {
		// A resource id is passed on as is; the wrapped item resolves it.
		return item.setTitle(value);
	}

	@Override
	public CharSequence getTitle() {
		return item.getTitle();
	}

	@Override
	public MenuItem setTitleCondensed(CharSequence value) {
		return item.setTitleCondensed(value);
	}

	@Override
	public CharSequence getTitleCondensed() {
		return item.getTitleCondensed();
	}

	@Override
	public MenuItem setIcon(Drawable value) {
		// The icon is set on the wrapped item, so getIcon returns it whichever way it was set.
		return item.setIcon(value);
	}

	@Override
	public MenuItem setIcon(int value) {
		return item.setIcon(value);
	}

	@Override
	public Drawable getIcon() {
		return item.getIcon();
	}

	@Override
	public MenuItem setIntent(Intent value) {
		return item.setIntent(value);
	}

	@Override
	public Intent getIntent() {
		return item.getIntent();
	}

	@Override
	public MenuItem setShortcut(char numericChar, char alphaChar) {
		return item.setShortcut(numericChar, alphaChar);
	}

	@Override
	public MenuItem setNumericShortcut(char value) {
		return item.setNumericShortcut(value);
	}

	@Override
	public char getNumericShortcut() {
		return item.getNumericShortcut();
	}

	@Override
	public MenuItem setAlphabeticShortcut(char value) {
		return item.setAlphabeticShortcut(value);
	}

	@Override
	public char getAlphabeticShortcut() {
		return item.getAlphabeticShortcut();
	}

	@Override
	public MenuItem setCheckable(boolean value) {
		return item.setCheckable(value);
	}

	@Override
	public boolean isCheckable() {
		return item.isCheckable();
	}

	@Override
	public MenuItem setChecked(boolean value) {
		// Checking takes effect only if the wrapped item is checkable, as setCheckable is passed
		// on to it too.
		return item.setChecked(value);
	}

	@Override
	public boolean isChecked() {
		return item.isChecked();
	}

	@Override
	public MenuItem setVisible(boolean value) {
		return item.setVisible(value);
	}

	@Override
	public boolean isVisible() {
		return item.isVisible();
	}

	@Override
	public MenuItem setEnabled(boolean value) {
		return item.setEnabled(value);
	}

	@Override
	public boolean isEnabled() {
		return item.isEnabled();
	}

	@Override
	public boolean hasSubMenu() {
		return item.hasSubMenu();
	}

	@Override
	public SubMenu getSubMenu() {
		return item.getSubMenu();
	}

	@Override
	public MenuItem setOnMenuItemClickListener(MenuItem.OnMenuItemClickListener value) {
		return item.setOnMenuItemClickListener(value);
	}

	@Override
	public ContextMenu.ContextMenuInfo getMenuInfo() {
		return item.getMenuInfo();
	}

	@Override
	public void setShowAsAction(int value) {
		// The only void setter in MenuItem, so there is nothing to return.
		item.setShowAsAction(value);
	}

	@Override
	public MenuItem setShowAsActionFlags(int value) {
		// Returns the wrapped item's result, as the other setters do.
		return item.setShowAsActionFlags(value);
	}

	@Override
	public MenuItem setActionView(View value) {
		// The view is attached to the wrapped item, so getActionView returns it.
		return item.setActionView(value);
	}

	@Override
	public MenuItem setActionView(int value) {
		return item.setActionView(value);
	}

	@Override
	public View getActionView() {
		return item.getActionView();
	}

	@Override
	public MenuItem setActionProvider(ActionProvider value) {
		return item.setActionProvider(value);
	}

	@Override
	public ActionProvider getActionProvider() {
		return item.getActionProvider();
	}

	@Override
	public boolean expandActionView() {
		// Expand and collapse act on the wrapped item's action view, and their boolean results are
		// passed back unchanged.
		return item.expandActionView();
	}

	@Override
	public boolean collapseActionView() {
		return item.collapseActionView();
	}

	@Override
	public boolean isActionViewExpanded() {
		return item.isActionViewExpanded();
	}

	@Override
	public MenuItem setOnActionExpandListener(MenuItem.OnActionExpandListener value) {
		// The expand listener is registered on the wrapped item, which is the item that expands
		// and collapses.
		return item.setOnActionExpandListener(value);
	}
}
