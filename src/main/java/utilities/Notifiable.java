package utilities;

/**
 * The Notifiable interface is used by all classes which can be notified.
 */
public
interface Notifiable{

    /** notifies action */
    void notifyAction(Object caller);
    /** notifies action with an integer number */
    void notifyAction(Object caller,int num);
}
