package com.pellerel.web;

import com.pellerel.util.Debugger;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * <p>A ViewGroupList is a list of equivalent <code>ViewGroups</code>.
 * A <code>ViewGroup</code> is implicitly defined by matching
 * primary constraints in multiple <code>ViewLists</code>. <br>
 * Explicit constraints are given for some of these lists.
 *
 * This class uses declared constraints and "refreshes itself" when the
 * underlying data changes.
 *
 */

public class ViewGroupList extends ViewList {

    //members
    private HashMap viewLists = new HashMap();
    /**
     * Keyed by the same names as viewLists; each entry must be present for every list or the
     * lookups in getViewGroups fail.
     */
    private HashMap constraints = new HashMap();
    /**
     * The views arrays last seen from each list, in sorted name order; null forces dataChanged to
     * report a change.
     */
    private Object[] originalData;

    private String primaryConstraintKey;
    private ViewGroup[] viewGroups;

    private String activeViewName; //this is used internally for sorting purpose

    /**
     * This sets which members is the active member so we can sort that element
     * for the viewGroups.
     */
    public void setActiveView(String viewname){

        activeViewName = viewname;
    }

    /**
     * This adds a ViewList we want merged into this new ViewGroup.
     * This invalidates the previous ViewGroups.
     * Make sure the field for the ViewGroupConstraint are indexed based
     * starting at 1.
     */
    public void addViewList
        (ViewList viewList, String name,
         ViewGroupConstraint constraint, boolean isPrimary){

        // Clearing the cache and signature makes the next getViewGroups rebuild with the new list.
        viewGroups = null;
        viewLists.put(name, viewList);
        constraints.put(name, constraint);
        if(isPrimary){
            // The last list added with isPrimary wins; removing it leaves the key pointing at a
            // missing list.
            primaryConstraintKey = name;
        }
        originalData = null; //we change the signature
    }

    /**
     * This removes a fixed ViewList we had into this new ViewGroup.
     * This invalidates the previous ViewGroups.
     *
     */
    public void removeViewList(String name){

        viewGroups = null;
        viewLists.remove(name);
        constraints.remove(name);
        originalData = null; //we change the signature
    }

    /**
     * This calculates the <code>ViewGroups</code> involved in this
     * <code>ViewGroupList</code>.
     */
    public ViewGroup[] getViewGroups() throws SQLException {

        Debugger.debug
            (4,
             "ViewGroupList.getViewGroups()",
             "Start");

        // Rebuild only when a list returned a different views array or the cache was cleared.
        if(dataChanged() || null == viewGroups){
            String[] aNames = (String[]) viewLists.keySet().toArray(new String[0]);
            String[] aGroupNames = new String[aNames.length];
            HashMap tempHash = new HashMap();
            Debugger.debug
                (4,
                 "ViewGroupList.getViewGroups()",
                 "Start2");
            // The primary list defines the groups: every group starts from exactly one primary
            // view.
            View[] primaryViews =
                ((ViewList)viewLists.get(primaryConstraintKey)).getViews();
            int primaryIndex = 0;
            for(int i = 0; i < aNames.length; i++){
                if(aNames[i].equals(primaryConstraintKey)){
                    primaryIndex = i;
                    Debugger.debug
                        (4,
                         "ViewGroupList.getViewGroups()",
                         "Startinloop");
                    // The primary list's slot gets its name here; the other slots get theirs in
                    // the next loop.
                    aGroupNames[i] = primaryConstraintKey;
                }
            }
            Debugger.debug
                (4,
                 "ViewGroupList.getViewGroups()",
                 "Did Simple part");
            //one group per primary view, keyed by the primary constraint field
            for(int i = 0; i < primaryViews.length; i++){
                View[] groupViews = new View[aNames.length];
                groupViews[primaryIndex] = primaryViews[i];
                int myField =
                    ((ViewGroupConstraint)
                     constraints.get(primaryConstraintKey)).getField();
                // Primary views sharing a join value overwrite each other, so only the last one
                // forms a group.
                tempHash.put(primaryViews[i].get(myField), groupViews);
            }
            Debugger.debug
                (4,
                 "ViewGroupList.getViewGroups()",
                 "Added primary view " + primaryConstraintKey);
            //now that we got the primary in, add the others
            for(int index = 0; index < aNames.length; index++){
                if(index != primaryIndex){
                    View[] otherViews =
                        ((ViewList)viewLists.get(aNames[index])).getViews();
                    aGroupNames[index] = aNames[index];
                    for(int i = 0; i < otherViews.length; i++){
                        int myField =
                            ((ViewGroupConstraint)
                             constraints.get(aNames[index])).getField();
                        // Lookup uses equals and hashCode of the join value, so values of
                        // different types never match.
                        View[] groupViews =
                            (View[]) tempHash.get(otherViews[i].get(myField));
                        //views without a matching primary are dropped
                        if(groupViews != null){
                            // If several views in one list share a join value, the last one
                            // overwrites earlier ones in that slot.
                            groupViews[index] = otherViews[i];
                            tempHash.put(otherViews[i].get(myField), groupViews);
                            Debugger.debug
                                (4,
                                 "ViewGroupList.getViewGroups()",
                                 "Added other view " + aNames[index]);
                        }
                    }
                }
            }
            Debugger.debug
                (4,
                 "ViewGroupList.getViewGroups()",
                 "Added other ones");
            //get back out of hashMap and make viewGroups
            Object[] keys = tempHash.keySet().toArray();
            ArrayList tempViewGroups = new ArrayList();
            for(int i = 0; i < keys.length; i++){
                View[] groupViews = (View[]) tempHash.get(keys[i]);
                //handle for missing data
                for(int myIndex = 0; myIndex < groupViews.length; myIndex++){
                    // A list with no view for this join value gets the constraint's view in its
                    // slot instead.
                    if(null == groupViews[myIndex]){
                        Debugger.debug
                            (4,
                             "ViewGroupList.getViewGroups()",
                             "Got a null view for " + aGroupNames[myIndex]);
                        //use the constraint's view for this type
                        groupViews[myIndex] =
                            ((ViewGroupConstraint)constraints
                             .get(aGroupNames[myIndex])).getView();
                             Debugger.debug
                                 (4,
                                  "ViewGroupList.getViewGroups()",
                                  "Cloned a null view");
                    }
                }
                // Every group shares the same aGroupNames array, so names and slots line up across
                // all groups.
                tempViewGroups.add
                    (new ViewGroup
                     (groupViews, aGroupNames));
            }
            Debugger.debug
                (4,
                 "ViewGroupList.getViewGroups()",
                 "Got Rid of nulls");
            // Groups come from HashMap key order, so without a sort field their order is
            // unspecified.
            viewGroups = new ViewGroup[tempViewGroups.size()];
            tempViewGroups.toArray(viewGroups);
        }
        //sort to apply sorting if necessary
        if(_sortField != ViewList.NOSORTFIELD){
            Debugger.debug
                (4,
                 "ViewGroupList.getViewGroups()",
                 "Start Sort");
            long startTime = System.currentTimeMillis();
            // Sorted with this list as Comparator, so the order follows activeViewName, _sortField
            // and _sortOrder.
            Arrays.sort(viewGroups, this);
            Debugger.debug
                (4,
                 "ViewGroupList.getViewGroups()",
                 "End Sort in " + (System.currentTimeMillis() - startTime));
        }
        Debugger.debug
            (4,
             "ViewGroupList.getViewGroups()",
             "End");
        return viewGroups;
    }

    /**
     * This returns whether the views of any ViewList changed since the
     * last call, remembering the current views as the new signature.
     */
    private boolean dataChanged() throws SQLException {
        Debugger.debug
            (4,
             "ViewGroupList.dataChanged()",
             "Start");
        String[] aNames = (String[]) viewLists.keySet().toArray
        (new String[0]);
        //this is to make sure we always compare the same ones in the same order
        Arrays.sort(aNames);
        boolean changed = false;
        if(null == originalData){
            originalData = new Object[aNames.length];
            for(int i = 0; i < originalData.length; i++){
                originalData[i] =
                    ((ViewList)viewLists.get(aNames[i]))
                    .getViews();
            }
            changed = true;
            Debugger.debug
                (4,"ViewGroupList.dataChanged()",
                 "DataChanged");

            return changed;
        }else{
            for(int i = 0; i < originalData.length; i++){
                // Compared by reference, so a list that returns a new array on each call always
                // counts as changed.
                if(originalData[i] !=
                   ((ViewList)viewLists.get(aNames[i]))
                   .getViews()){
                    // Clearing the signature makes the recursive call record the current arrays
                    // and return true.
                    originalData = null; //recorded again on the recursive call
                    return dataChanged();
                }
            }
        }
        Debugger.debug
            (4,
             "ViewGroupList.dataChanged()",
             "DataTheSame");
        return changed;
    }

    /**
     * Handles nulls.  Nulls are always less than non-nulls before the sort
     * order is applied.
     */
    public int compare(Object first, Object second){

        int result = 0;
        // Same reference, including both null, is equal.
        if(first == second) result = 0;
        else if(null == second) result = 1;
        else if(null == first) result = -1;
        else if(first instanceof ViewGroup &&
                second instanceof ViewGroup){
            //this lets me be cheap and delegate
            ((ViewGroup)first).setActiveView(activeViewName);
            ((ViewGroup)second).setActiveView(activeViewName);
            ((ViewGroup)first).setSortField(_sortField);
            ((ViewGroup)second).setSortField(_sortField);
            // Setting the active view and sort field here changes the state of the groups that are
            // being compared.
            result = ((ViewGroup)first).compareTo(second);
        }else{
            result = 0;
        }
        // Multiplying by -1 for descending also flips the null ordering, putting nulls last.
        return result * _sortOrder;
    }
}
