package com.pellerel.util;

import java.util.Vector;

/** Implementation of a queue data structure.  This implementation is
    based on a vector.  (See java.util.Vector for more information.)
*/

public class TQueue { 

    /* instance variables 
     */

    private Vector queue;    // vector that is used
 
    /* Constructors  
     */

    /** Constructor.
    */
    public TQueue() {
        queue = new Vector();
    }

    /** Constructor.
	@param size the initial capacity of the underlying vector.
     */
    public TQueue(int size) {
        queue = new Vector(size);
    }
    /* Methods
     */

    /* void enqueue(Object o) 
       adds the given object into the queue. 
       @param o the object to put in the queue.
    */
    public void enqueue(Object o) {
	// Adds at the tail; dequeue takes from the head, giving first-in first-out order.
	queue.addElement(o);
    }

    /* Object dequeue() 
       removes an element from the queue and returns its value
       @return the queue's next object 
       (an Object that must be cast to the proper data type upon return).
     */
    public Object dequeue() {
	// Throws NoSuchElementException when the queue is empty, so check isEmpty first.
	Object o = queue.firstElement();
	// Removing at index 0 shifts every remaining element, so each dequeue costs time proportional
	// to the queue size.
	queue.removeElementAt(0);
	return o;
    }

    /* boolean contains(Object o)
       returns a boolean value indicating whether the queue contains the
       Object param
       @param o the object to be searched for.
       @return true if the object is in the queue
     */
    public boolean contains(Object o) {
	// Both constructors set queue, so the null branch is never reached.
	if (queue != null )
	    return (queue.contains(o));
	else
	    return false;
    }
    
    /* int size()
       returns the current number of elements in the queue
       @return the number of elements in the queue
     */
    public int size() {
	// Vector methods are synchronized individually, but dequeue's read and remove are two calls
	// and are not atomic together.
	return queue.size();
    }

    /** isEmpty()
	returns a boolean value indicating whether the queue is empty
	@return true if the queue is empty, false otherwise
     */
    public boolean isEmpty() {
	if (queue.size() == 0)
	    return true;
	else
	    return false;
    }
}
