/*
 * Accepts any account without contacting a server: the name is "User " plus the ID, and
 * authenticate rejects only the exact password "fail".
 */
package web.common.java.auth;

/** 'Anything Goes' dummy authentication
 */
public class DummyAuthentication extends Authentication
{
    @Override
    public String getUser(String user_id) throws Exception
    {
        return "User " + user_id; //$NON-NLS-1$
    }

    @Override
    public String authenticate(String user_id, String password) throws Exception
    {
        // Exact, case-sensitive match, so a null or empty password passes.
        if ("fail".equals(password)) //$NON-NLS-1$
            throw new Exception("Wrong password"); //$NON-NLS-1$
        return getUser(user_id);
    }

    @Override
    public String toString()
    {
        return "Dummy Authentication";
    }
}
