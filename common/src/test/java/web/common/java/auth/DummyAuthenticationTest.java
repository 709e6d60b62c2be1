/*
 * Any password except "fail" is accepted, so the result is "User Fred", which contains the ID.
 */
package web.common.java.auth;

import org.junit.Assert;
import org.junit.Test;

public class DummyAuthenticationTest
{
    @Test
    public void testDummyAuthentication() throws Exception
    {
        final Authentication auth = new DummyAuthentication();
        final String full_name = auth.authenticate("Fred", "$fred");
        Assert.assertTrue(full_name.contains("Fred"));
    }
}
