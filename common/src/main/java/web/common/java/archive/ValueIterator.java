package web.common.java.archive;

import web.common.java.data.Value;

/** Iterator of a channel archive's values.
 *  <p>
 *  This allows a derived implementation to either
 *  a) read all values in the constructor, store them as a list,
 *     and next() simply reads from that list, or
 *  b) execute an SQL statement in the constructor,
 *     and next() reads values as requested from the
 *     result set of that statement.
 *  In both cases, the next() method of the iterator is
 *  used, and the caller does not need to worry about repeatedly
 *  opening queries. 
 */
public interface ValueIterator
{
    /** Get next value
     *  @return Next value or <code>null</code> if there is no more
     */
    public Value next() throws Exception;
}
