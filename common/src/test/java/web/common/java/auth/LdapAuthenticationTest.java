package web.common.java.auth;

import org.junit.Assert;
import org.junit.Test;

/** JUnit regression test for LDAP user lookup */
public class LdapAuthenticationTest
{	
    /** Check if full names are OK for some known user */
    @Test
    public void testUCAMSLdapUserLookup() throws Exception
    {
        check(new LdapAuthentication());
    }

    @Test
    public void testXCAMSLdapUserLookup() throws Exception
    {
    	check(LdapAuthentication.forXCAMS());
    }

	private void check(final LdapAuthentication auth) throws Exception
	{
		String user;
        user = auth.getUser("cd2");
        Assert.assertNotNull(user);
        Assert.assertTrue(user.contains("Chris"));

        user = auth.getUser("ab1");
        Assert.assertNotNull(user);
        Assert.assertTrue(user.contains("Alex"));
	}
}
