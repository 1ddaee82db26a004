/*
 * Represents one user session that registers itself, under its session id, with a
 * SessionObjectManager stored as a servlet-context attribute under a configurable name. When the
 * object is stored in an HttpSession, the container calls valueBound, which records the session.
 * bindSession must come after that to register the object and start the online clock. valueUnbound
 * removes the registration. It also sorts by online or idle time.
 */
package com.pellerel.web;

import com.pellerel.util.TFormatter;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

public class SessionObject extends View implements Comparable, HttpSessionBindingListener {
	public static final int ONLINETIME = 100;
	public static final int IDLETIME = 101;

    private HttpSession _session = null;
	private ServletContext _application = null;
	public static final String DEFAULT_NAME = "sessionObjectManager";
	private String _name = "";
	private boolean _initialized = false;
	protected long _createdTime = 0;

	protected void initialize() {
		if (!_initialized){
			_initialized = true;
		}
	}

    public SessionObject() {
        this(null, DEFAULT_NAME);
    }

    public SessionObject(ServletContext sc) {
        this(sc, DEFAULT_NAME);
    }

    public SessionObject(String name) {
        this(null, name);
    }

    public SessionObject(ServletContext sc, String name) {
		setApplication(sc);
		setName(name);
    }

	public void setName(String name){
		_name = name;
	}

	public void setApplication(ServletContext sc) {
		_application = sc;
	}

	public ServletContext getApplication() {
		return _application;
	}

	/**
	 * Returns null when no context is set or the context holds no attribute under _name. Binding
	 * and unbinding then do nothing.
	 */
	public SessionObjectManager getSessionObjectManager() {
		SessionObjectManager som = null;
		if (_application != null) {
			som = (SessionObjectManager)_application.getAttribute(_name);
		}
		return som;
	}

    /**
     * This does nothing until valueBound has supplied the session. Until it runs, _createdTime
     * stays 0, and getOnLineTime counts from the epoch.
     */
    public void bindSession() {
		SessionObjectManager som = getSessionObjectManager();
		if (som != null) {
			if (_session != null) {
				som.add(_session.getId(), this);
				_createdTime = System.currentTimeMillis();
			}
		}
    }

    public void unbindSession() {
		SessionObjectManager som = getSessionObjectManager();
		if (som != null) {
			if (_session != null) {
				som.remove(_session.getId());
			}
		}
    }

    public HttpSession getSession(){
        return _session;
    }

    /**
     * Both this method and getIdleTime need valueBound to have run first, since _session starts
     * out null.
     */
    public String getSessionId(){
        return _session.getId();
    }

	/**
	 * The result is in whole seconds, because integer division drops the remainder: 1999 ms gives
	 * 1.
	 */
	public long getOnLineTime() {
		return (System.currentTimeMillis() - _createdTime)/1000L;
	}

    public long getIdleTime() {
        return (System.currentTimeMillis() - _session.getLastAccessedTime())/1000L;
    }

	public String getOnLineTimeDisplay(int fmt) {
		return TFormatter.getFormattedDuration("" + getOnLineTime(), fmt);
	}

    public String getIdleTimeDisplay(int fmt) {
        return TFormatter.getFormattedDuration("" + getIdleTime(), fmt);
    }

	public void valueBound(HttpSessionBindingEvent hsbev) {
		_session = hsbev.getSession();
    }

    public void valueUnbound(HttpSessionBindingEvent hsbev) {
		unbindSession();
    }

	/**
	 * Any other non-null type compares as equal, giving 0.
	 */
	public int compareTo(Object o) {
		int retval = 0;
		if (this == o) {
			retval = 0;
		} else if (null == o) {
			retval = 1;
		} else if (o instanceof SessionObject) {
			retval = this.compareTo((SessionObject)o);
		}
		return retval;
	}

	/**
	 * Only the low byte of _sortField picks the measure; any other value leaves 0. The difference
	 * is clamped to -1, 0 or 1, so online times of 120 and 45 give 75, which becomes 1. Both
	 * objects must carry the same sort field, or the method throws.
	 */
	public int compareTo(SessionObject o){
		long val = 0;
		if (null == o){
			val = 1;
		} else {
			if (_sortField != o._sortField){
				throw new java.lang.IllegalStateException("Exception in module LocalObserverView "+
					"Attempt to compare to a LocalObserverView with a different sortField.");
			}
			initialize();
			o.initialize();
			if (this == o) {
				val = 0;
			} else if (null == o) {
				val = 1;
			} else if (null == this) {
				val = -1;
			} else {
				switch ((int)(_sortField & 0xFF)) {
					case ONLINETIME :
						val = getOnLineTime() - o.getOnLineTime();
						break;
					case IDLETIME :
						val = getIdleTime() - o.getIdleTime();
						break;
				}
			}
		}
		val = val > 0? 1 : val;
		val = val < 0? -1 : val;
		return (int)val;
	}
}
