package web.archive;

/** User and password of an RDB account, kept in the HttpSession */
public class User
{
    final private String user;
    final private String password;

    public User(final String user, final String password)
    {
        this.user = user;
        this.password = password;
    }

    public String getUser()
    {
        return user;
    }

    public String getPassword()
    {
        return password;
    }
}
