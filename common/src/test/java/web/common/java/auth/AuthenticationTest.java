/*
 * Uses whichever Authentication catalina.home selects and accepts either the dummy's "User ab1" or
 * an LDAP name starting with "Alex".
 */
package web.common.java.auth;

import org.junit.Assert;
import org.junit.Test;

public class AuthenticationTest
{
    @Test
    public void testDummyAuthentication() throws Exception
    {
        final Authentication auth = Authentication.getInstance();
        final String user = auth.getUser("ab1");
        System.out.println("ab1 -> " + user);
        Assert.assertTrue(user.startsWith("User") || user.startsWith("Alex"));
    }
}
