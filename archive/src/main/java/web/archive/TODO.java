package web.archive;

/** ToDo list
 * 
 *  * Open modal dialog for 'Add Channels' instead of re-directing?
 *  * RDB Layer Optimization
 *    * Optimize too-frequent getChannel() calls?
 *    * Is prepareStatement() more efficient than createStatement?
 *  * Show local times? Else only Stockholm? Support from Engine?
 *  * Indicate that cursor on left/right side has 'more'
 *  * Undo -> requires lots of middleware...
 *  * Options to hide/show pre- and post-markers,
 *    i.e. 'now-15m 08:25 08:26 08:27 08:28 08:29 now'
 *    vs.   now-15m          08:27             now
 *  * Is there a checkbox/dropdown group in the toolbar?
 *    Like in Bootstrap example 'Buttons groups'
 *  * Automatic login after auto-logout
 *  * List of users, 'Administrator' can 'switch to user'
 *    Add server name? 'archive_Host' and 'Presenation_Host'?
 *  * Debug chrome on tablet?
 *  * Browse Channels page
 *    * Browse for current pattern, return results ordered by groups
 *    * Need limit(..) on results
 *    * No need for wildcard *..* for SQL,
 *      allow boolean expression for browse?
 *  * DateSelector
 *    * Handle invalid date in 'Start' field as if 'End' is not set
 *    * Shows warning: 'invalid date'?
 *  * Decimation/Every
 *    * Remove 'every'?
 *    * Add 'maximum number of data points' with a default around 2000,
 *      let the engine decide how to do the query?
 *    * Shows info: 'The 'Max Points' for a gross reduction of the data...'
 *  * Cursors
 *    * Requires event from plot!
 *    * Context sensitive key/value:
 *      Y values at cursor,
 *      Y difference of all rulers,
 *      X difference when using ruler pairs
 *    * 'Copy', i.e. copy text of values to clip-board?
 *      Control can be sized to fit values
 *      and drag&drop of panel handle cuts text.
 *    * About cursors
 *      Currently, add this 'feature'
 *        background: rgba(50,50,50,0.4); color: #fff;
 *      to key value in channelTable for class 'cursor-item',
 *      needs to be in channelTable since that's where item is created.
 */
public interface TODO
{
}
