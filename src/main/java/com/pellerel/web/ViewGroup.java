package com.pellerel.web;

import com.pellerel.util.Debugger;

import java.sql.SQLException;
import java.util.ArrayList;

/**
 * <p>A ViewGroup is used to group together multiple
 * <code>Views</code>. Editing operations are done on the active
 * views. Views are from sources of data, but don't have anything
 * to do with databases and connections. <br><br>
 *
 * For all intents and purposes a <code>ViewGroup</code> is treated
 * like the active <code>View</code>. Additionally, each
 * <code>ViewGroup</code> knows how to compare itself to another
 * <code>ViewGroup</code>.
 * </p>
 *
 * <p><code>ViewGroups</code> can be sorted with Arrays.sort. Use the
 * setSortField() method of the <code>ViewGroup</code> to set the field
 * used for comparison.
 *
 */

public class ViewGroup extends View
    implements Comparable {

    /**
     * Views and names are parallel arrays: the name at index i labels the view at index i, so both
     * must always grow together.
     */
    private View[] _views;
    private String[] _names;
    private View _activeView;

    public ViewGroup() {
    }

    public ViewGroup(View[] views, String[] names) {

        // Mismatched lengths would break the index pairing that getView and getActiveViewName rely
        // on.
        if(views.length != names.length)
            throw new IllegalArgumentException
                ("There is not a 1 to 1 correspondence between Views and Names");
        // An empty group is rejected so that the first view can always serve as the active view.
        if(views.length < 1) //only non-empty object
            throw new IllegalArgumentException
                ("Views length is 0");
        // The first view is active until setActiveView picks another by name.
        _activeView = views[0]; //by default
        _views = views;
        _names = names;
    }

    /**
     * This adds one view/name pair to the ViewGroup.
     *
     * Checks view and name for null.
     *
     */
    public void addView(View view, String name){

        if(null == view)
            throw new IllegalArgumentException
                ("View is null in ViewGroup.addView");
        if(null == name)
            throw new IllegalArgumentException
                ("Name is null in ViewGroup.addView");
        // The arrays are rebuilt with one more slot on every call, so adding n views one by one
        // copies about n*n/2 entries.
        ArrayList alViews = new ArrayList();
        ArrayList alNames = new ArrayList();

        // A group made with the no-arg constructor has null arrays; they start empty here so the
        // copy loop can run.
        if(null == _views)_views = new View[0];
        if(null == _names)_names = new String[0];
        for(int i = 0; i < _views.length; i++){
            alViews.add(_views[i]);
            alNames.add(_names[i]);
        }
        // The new pair goes last, so a duplicate name is kept but getView still returns the
        // earlier match.
        alViews.add(view);
        alNames.add(name);
        _views = (View[]) alViews.toArray(new View[alViews.size()]);
        _names = (String[]) alNames.toArray(new String[alNames.size()]);
    }

    /**
     * This retrieves a view given a name
     */

    public View getView(String name){

        if(null == name) return null;
        // Linear scan that returns the first match; a group made with the no-arg constructor and
        // no addView has null names here.
        for(int i = 0; i < _names.length; i++){
            if(_names[i].equals(name))
                return _views[i];
        }
        return null;
    }

    /**
     * This sets the active view by name
     */

    public void setActiveView(String name){

        View view = getView(name);
        // An unknown name leaves the current active view unchanged and only logs at level 4.
        if(view != null){
            _activeView = view;
        }else{
            Debugger.debug
                (4, "ViewGroup.setActiveView", "Bad name for setting activeView");
        }
    }

    /**
     * This retrieves the active view for this view group
     */

    public View getActiveView(){
        return _activeView;
    }

    /**
     * This retrieves the name of the active view
     */

    public String getActiveViewName(){
        // Matching is by identity, not equals, so only the exact instance that was stored is
        // found.
        for(int i = 0; i < _views.length; i++){
            if(_views[i] == _activeView){
                return _names[i];
            }
        }
        //shouldn't get here if set in a good way
        return null;
    }

    /**
     * This sets the sort field.
     *
     * This calls the same method of the active view.
     */

    public void setSortField(long sortField){

        // The sort field is set on the active view only; other views in the group keep their own.
        _activeView.setSortField(sortField);
    }

    /**
     * This retrieves a value of the active view, which can be referenced
     * by an index.  This call is same for at the ViewGroup level and the
     * View level so that the client doesn't need to know what they're
     * working with for editing purposes.
     *
     * @param columnIndex the first column is 1, the second is 2,
     *        ...
     * @return the value in the specified column
     */

    public Object get(int columnIndex) throws SQLException {

        return _activeView.get(columnIndex);
    }

    /**
     * This compares the active view of this view group with the active view
     * of the passed in view group.
     *
     * If this view groups active view's name is not the same as the passed
     * in view groups active view's name, then return 0.
     *
     * No exception is thrown when the active views conflict; a warning is
     * logged instead.
     *
     */

    public int compareTo(Object object){

        // Anything that is not a ViewGroup compares as equal, result 0.
        int result = 0;
        if(object instanceof ViewGroup){
            // Groups can only be ordered when both have the same active view name; otherwise they
            // compare equal and a warning is logged.
            if(getActiveViewName().equals
               (((ViewGroup)object).getActiveViewName())){
                result = _activeView.compareTo
                ((((ViewGroup)object)._activeView));
            }else{
                Debugger.debug
                    (4, "ViewGroup.compareTo", "Conflicting Active Views");
            }
        }
        return result;
    }
}
