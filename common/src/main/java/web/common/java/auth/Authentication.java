package web.common.java.auth;

/** Authentication via account & password.
 *  <p>
 *  This could be implemented in any way,
 *  for now via LDAP.
 */
public abstract class Authentication
{
    /** Set to <code>false</code> to use dummy authentication */
    private static boolean use_ldap = false;

    static
    {
        final String install_location = System.getProperty("catalina.home"); //$NON-NLS-1$
        if (install_location != null  &&  install_location.contains("reports-tomcat")) //$NON-NLS-1$
            use_ldap = true;
    }
    
    public static boolean isUsingLDAP()
    {
        return use_ldap;
    }
    
    /** @return Authentication to use */
    public static Authentication getInstance()
    {
        if (use_ldap)
        {   // Authentication, getting user info from same servers
            return new LdapAuthentication();
        }
        // No authentication, just allow anybody for now.
        return new DummyAuthentication();
    }
    
    /** @param user_id User ID/account
     *  @return Real user name of authenticated user
     */
    public abstract String getUser(String user_id) throws Exception;

    /** @param user_id User ID/account
     *  @param password Password
     *  @return Real user name of authenticated user
     *  @throws Exception on error: cannot verify password, wrong password
     */
    public abstract String authenticate(String user_id, String password) throws Exception;
}
