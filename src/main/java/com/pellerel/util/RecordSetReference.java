package com.pellerel.util;

import java.lang.ref.SoftReference;

/**
 * A soft reference that also carries a key, so the entry it belongs to can be found once the
 * referent has been cleared.
 */
public class RecordSetReference extends SoftReference {
  private Object _key;
  
  public RecordSetReference(Object referent, Object key) {
    super(referent);
    this._key = key;
  } //~ end constructor

  public Object getKey() {
    return this._key;
  } //~ end getKey method

} //~ end RecordSetReference class
