package web.common.java.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

/** LdapAuthentication against an in-memory LDAP server on 127.0.0.1 */
@SuppressWarnings("nls")
public class LdapServerTest
{
    private static InMemoryDirectoryServer server;
    private static LdapAuthentication auth;

    @BeforeClass
    public static void startServer() throws Exception
    {
        final InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=example");
        // Port 0 lets the system pick a free port, which getListenPort reads back once the server
        // listens.
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("local",
                java.net.InetAddress.getByName("127.0.0.1"), 0, null));
        server = new InMemoryDirectoryServer(config);
        server.add("dn: dc=example", "objectClass: domain", "dc: example");
        server.add("dn: ou=Users,dc=example", "objectClass: organizationalUnit", "ou: Users");
        server.add("dn: uid=jd,ou=Users,dc=example", "objectClass: inetOrgPerson", "uid: jd",
                   "givenName: John", "sn: Doe", "cn: J. Doe", "userPassword: secret");
        server.add("dn: uid=cn1,ou=Users,dc=example", "objectClass: inetOrgPerson", "uid: cn1",
                   "sn: Enn", "cn: Cee Enn", "userPassword: secret");
        server.startListening();
        auth = new LdapAuthentication("ldap://127.0.0.1:" + server.getListenPort() + "/ou=Users,dc=example",
                                      "uid={0},ou=Users,dc=example");
    }

    @AfterClass
    public static void stopServer()
    {
        server.shutDown(true);
    }

    @Test
    public void testGetUser() throws Exception
    {
        assertEquals("John Doe", auth.getUser("jd"));
        // No given name: cn
        assertEquals("Cee Enn", auth.getUser("cn1"));
    }

    @Test
    public void testAuthenticate() throws Exception
    {
        assertEquals("John Doe", auth.authenticate("jd", "secret"));
        // Authority removed: looked up as "cn1"
        assertEquals("Cee Enn", auth.authenticate("cn1-manager", "secret"));
        // An empty password is tried as well as a wrong one, and either must make authenticate
        // throw; fail throws an AssertionError, which catch (Exception) does not catch, so an
        // accepted password still fails the test.
        for (String password : new String[] { "wrong", "" })
            try
            {
                auth.authenticate("jd", password);
                fail("Accepted password '" + password + "'");
            }
            catch (Exception ex)
            {
                // Expected
            }
    }
}
