package web.common.java.auth;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.InitialLdapContext;

/** Authentication via LDAP server.
 *  <p>
 *  The user is authenticated by binding to the LDAP server
 *  with the user's DN and password.
 *  The full name of the user is then looked up on the same server.
 */
public class LdapAuthentication extends Authentication
{
    /** Server URL to use.
     *  
     *  Can specify several servers separated by whitespace,
     *  each of which can be
     *  protocol://host.domain:port/base_DN
     *  for example
     *  <code>ldaps://ldap1.example/ou=Users,dc=example</code> 
     */
    final private String server_url;
    
    /** Format of user DN. Example: "uid={0},ou=Users,dc=example" */
    final private String dn_format;

    /** Base DN part to search users */
    private static final String BASE_DN = ""; //$NON-NLS-1$
    
    
    /** Settings for development servers */
    @SuppressWarnings("nls")
    final static public String URL_SNS_ICS = "ldaps://ldap-dev.example/ou=Users,dc=dev,dc=example";
    @SuppressWarnings("nls")
    final static public String FORMAT_SNS_ICS = "uid={0},ou=Users,dc=dev,dc=example";

    /** Settings for external user servers */
    @SuppressWarnings("nls")
    final static public String URL_ORNL_XCAMS = "ldaps://ldap2.example/ou=Users,dc=ext,dc=example";
    @SuppressWarnings("nls")
    final static public String FORMAT_ORNL_XCAMS = "uid={0},ou=Users,dc=ext,dc=example";

    /** Settings for internal user servers */
    @SuppressWarnings("nls")
    final static public String URL_SNS_UCAMS = "ldaps://ldap1.example/ou=Users,dc=example";
    @SuppressWarnings("nls")
    final static public String FORMAT_SNS_UCAMS = "uid={0},ou=Users,dc=example";

    /** Settings for site user servers */
    @SuppressWarnings("nls")
    final static public String URL_SNS_XCAMS =
        "ldaps://ldap3.example/ou=Users,dc=site,dc=example  ldaps://ldap4.example/ou=Users,dc=site,dc=example";
    @SuppressWarnings("nls")
    final static public String FORMAT_SNS_XCAMS = "uid={0},ou=Users,dc=site,dc=example";
    
    /** @return Instance for the site user servers */
    public static LdapAuthentication forXCAMS()
    {
        return new LdapAuthentication(URL_SNS_XCAMS, FORMAT_SNS_XCAMS);
    }

    /** Cache of known users: Maps user ID to full name */
    final private static Map<String, String> known_users = new HashMap<String, String>();
    
    /** Initialize for internal user servers */
    public LdapAuthentication()
    {
        this(URL_SNS_UCAMS, FORMAT_SNS_UCAMS);
    }

    /** Initialize
     * @param server_url Server URL
     * @param dn_format Distinguished name format
     */
    public LdapAuthentication(final String server_url, final String dn_format)
    {
        this.server_url = server_url;
        this.dn_format = dn_format;
    }
    
    /** @return Cache of known users, including alleged IDs */ 
    public static String[] getKnownUsers()
    {
        synchronized (known_users)
        {
            final Set<String> users = known_users.keySet();
            return users.toArray(new String [users.size()]);
        }
    }
    
    
    @Override
    @SuppressWarnings("nls")
    public String getUser(final String user_id) throws Exception
    {
        String name;
        synchronized (known_users)
        {   
            name = known_users.get(user_id);
            if (name == null)
            {
                String real_user_id = getRealUserID(user_id);

                final DirContext context = connect(server_url, dn_format, real_user_id, null);
                try
                {
                    name = getName(context, real_user_id);
                }
                finally
                {
                    context.close();
                }
                
                known_users.put(user_id, name);
            }
        }
        return name;
    }

    @Override
    @SuppressWarnings("nls")
    public String authenticate(final String user_id, String password)
            throws Exception
    {
        // An empty password would result in an unauthenticated bind
        if (password == null  ||  password.isEmpty())
            throw new Exception("Missing password");

        String real_user_id = getRealUserID(user_id);

        final DirContext context = connect(server_url, dn_format, real_user_id, password);
        // Don't keep password visible in memory...
        password = null;
        
        String name;
        try
        {
            synchronized (known_users)
            {
                name = known_users.get(user_id);
                if (name == null)
                {
                    name = getName(context, real_user_id);
                    known_users.put(user_id, name);
                }
            }
        }
        finally
        {
            context.close();
        }

        return name;
    }

    /** Remove authority, for example: user-manager => user
     *  @param user_id User ID
     *  @return Real user ID
     */
    private String getRealUserID(final String user_id)
    {
        int sep = user_id.indexOf('-');
        if (sep < 0)
            return user_id;
        return user_id.substring(0, sep);
    }

    /** Connect to server
     *  @param server_url Whitespace-separated list of server URLs
     *  @param dn_format
     *  @param user
     *  @param password
     *  @return DirContext
     *  @throws NamingException
     */
    @SuppressWarnings("nls")
    private DirContext connect(final String server_url, final String dn_format,
            final String user, final String password) throws NamingException
    {
        final Hashtable<String, String> env = new Hashtable<String, String>();
        env.put(Context.INITIAL_CONTEXT_FACTORY,"com.sun.jndi.ldap.LdapCtxFactory");
        env.put(Context.PROVIDER_URL, server_url);
        if (password == null)
            env.put(Context.SECURITY_AUTHENTICATION, "none");               //$NON-NLS-1$
        else
        {
            env.put(Context.SECURITY_AUTHENTICATION, "simple");             //$NON-NLS-1$
            final String dn = MessageFormat.format(dn_format, user);
            env.put(Context.SECURITY_PRINCIPAL, dn);
            env.put(Context.SECURITY_CREDENTIALS, password);
        }

        env.put(Context.SECURITY_PROTOCOL, "");             //$NON-NLS-1$
        env.put(Context.REFERRAL, "ignore");                //$NON-NLS-1$

        return new InitialLdapContext(env, null);
    }

    /** Search LDAP for full name, return that
     *  @param context
     *  @param user
     *  @return Full name
     *  @throws NamingException
     */
    @SuppressWarnings("nls")
    private String getName(final DirContext context, final String user)
    		throws NamingException
    {
        final SearchControls constraints = new SearchControls();
        constraints.setSearchScope(SearchControls.SUBTREE_SCOPE);
        constraints.setReturningAttributes(new String[] { "givenName",
                "sn", "cn" });

        // User is passed as filter argument, so it gets escaped
        final String search = "(uid={0})";
        final NamingEnumeration<SearchResult> results = context.search(BASE_DN, search, new Object[] { user }, constraints);
        try
        {
        	if (! results.hasMore())
        		return null;
        	final SearchResult result = results.next();
        	final Attributes attributes = result.getAttributes();
        	String name = getStringAttribute(attributes, "cn");
        	if (name == null)
        		name = user;
        	final String first = getStringAttribute(attributes, "givenName");
        	final String last = getStringAttribute(attributes, "sn");
        	if (first != null  &&  last != null)
        		name = first + " " + last;
        	return name;
        }
        finally
        {
        	results.close();
        }
    }

    /** @param attributes Attributes of a record
     *  @param attr Name of attribute to get
     *  @return Value of attribute or <code>null</code>
     *  @throws NamingException
     */
	private String getStringAttribute(final Attributes attributes,
			final String attr) throws NamingException
	{
		final Attribute attribute = attributes.get(attr);
		if (attribute == null)
			return null;
		final Object obj = attribute.get();
		if (obj == null)
			return null;
		final String str = obj.toString();
		if (str.isEmpty())
			return null;
		return str;
	}

	@Override
    @SuppressWarnings("nls")
    public String toString()
    {
       return "LDAP Authentication with " + server_url;
    }
}
