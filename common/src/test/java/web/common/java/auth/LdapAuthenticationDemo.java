package web.common.java.auth;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.junit.Test;

/** Test for LDAP authentication */
@SuppressWarnings("nls")
public class LdapAuthenticationDemo
{
    /** @return Authentication to use for this test */
    private LdapAuthentication getAuthentication()
    {
        return LdapAuthentication.forXCAMS();
    }

    /** Look up the full name of a user */
    @Test
    public void testLdapUserLookup() throws Exception
    {
        final LdapAuthentication auth = getAuthentication();
        System.out.println("User lookup via " + auth);
        
        final BufferedReader input = new BufferedReader(
                new InputStreamReader(System.in));
        // First test: find a known user         
        System.out.print("User Name/ID for lookup: ");
        String user = input.readLine();
        System.out.println("Full Name: " + auth.getUser(user));
    }
    
    /** Interactive username/password test */
    @Test
    public void testLdapAuthentication() throws Exception
    {
        final BufferedReader input = new BufferedReader(
                new InputStreamReader(System.in));
        // Second test: Verify user & password
        System.out.print("User Name/ID: ");
        final String user = input.readLine();
        System.out.print("Password for " + user + ": ");
        final String password = input.readLine();
    
        final Authentication auth = getAuthentication();
        try
        {
            System.out.println("Welcome, " + auth.authenticate(user, password));
        }
        catch (Exception ex)
        {
            System.out.println("Sorry, " + user + ", but you're out: " + ex.getMessage());
        }
    }

    /** Main entry resulting in interactive dialog
     *  @param args Command-line args, not used
     */
    public static void main(String[] args) throws Exception
    {
        // Ignore args, do non-JUNIT interactive dialog
        new LdapAuthenticationDemo().testLdapUserLookup();
        new LdapAuthenticationDemo().testLdapAuthentication();
    }
}
