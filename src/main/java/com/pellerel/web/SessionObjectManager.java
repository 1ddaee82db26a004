/*
 * Keeps the active SessionObjects in a Hashtable keyed by session id. It counts every add and the
 * peak number held, and acts as a ViewList comparator that orders them by its own sort field and
 * order.
 */
package com.pellerel.web;

import java.util.Enumeration;
import java.util.Hashtable;

public class SessionObjectManager extends ViewList {

	private Hashtable admin = new Hashtable();
	private int _totalUsers = 0;
	private int _maxUsers = 0;

	public SessionObjectManager(){
		super();
	}

    /**
     * Adding an id that is already present replaces its entry but still increments the login
     * total.
     */
    public void add(String id, SessionObject so) {
System.out.println("Put in " + id);
		_totalUsers++;
		admin.put(id, so);
		if (admin.size() > _maxUsers) _maxUsers = admin.size();
    }

    public void remove(String id) {
        if (admin.containsKey(id))
        {
            admin.remove(id);
        }
    }

    /**
     * Invalidates the session, then drops the entry. An unknown id does nothing.
     */
    public void setRemovedObject(String id) {
		SessionObject so = (SessionObject)admin.get(id);
		if (so != null) {
			so.getSession().invalidate();
			remove(id);
		}
	}

    public Hashtable getServerAdmin() {
        return admin;
    }

    public int getSize(){
        return admin.size();
    }

    public SessionObject[] getSessionObjects(){
        SessionObject[] so = new SessionObject[admin.size()];
        Enumeration elems = admin.elements();
        int pos = 0;
        while(elems.hasMoreElements()) {
            so[pos] = (SessionObject)elems.nextElement();
            pos++;
        }
        return so;
    }

    /**
     * The sort field is copied onto both objects first, because SessionObject.compareTo throws
     * when their fields differ. The result is multiplied by _sortOrder, so a negative order
     * reverses it.
     */
    public int compare(Object o1, Object o2){
        int val = 0;
        if (null == o2){
            val = 1;
        } else if (null == o1){
            val = -1;
        } else if (o1 instanceof SessionObject && o2 instanceof SessionObject){
            ((SessionObject)o1).setSortField(_sortField);
            ((SessionObject)o2).setSortField(_sortField);
			val = ((SessionObject)o1).compareTo(o2);
        }
        return val * _sortOrder;
    }
	public int getTotalLogins(){
		return _totalUsers;
	}

	public int getMaxUsers(){
		return _maxUsers;
	}
}
