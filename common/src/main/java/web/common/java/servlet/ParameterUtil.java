package web.common.java.servlet;

import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;

/** Some helper code to deal with HttpServletRequest parameters. 
 */
public class ParameterUtil
{
    /** @return Parameter value or default if parameter is not set (or empty "" string) */
    public static String get(final String text, final String default_value)
    {
        // An empty string counts as unset, the same as null.
        if (text == null  ||  text.length() < 1)
            return default_value;
        return text;
    }

    /** @return Parameter value or "" if unset */
    public static String nonNull(final String parameter)
    {
        return get(parameter, "");
    }
    
    /** @return Double parameter or default if parameter is not set */
    public static double get(final String text, final double default_value)
    {
        // A non-numeric value throws NumberFormatException, unlike the int variant below.
        if (text == null  ||  text.length() < 1)
            return default_value;
        return Double.parseDouble(text);
    }
    
    /** @return Integer parameter or default if parameter is not set */
    public static int get(final String text, final int default_value)
    {
        if (text == null  ||  text.length() < 1)
            return default_value;
        try
        {
            return Integer.parseInt(text);
        }
        catch (NumberFormatException ex)
        {
            // A malformed integer such as "4x" falls back to the default instead of failing.
            return default_value;
        }
    }
    
    /** @return Boolean parameter value or default if parameter is not set (or empty "" string) */
    public static boolean get(final String text, final boolean default_value)
    {
        if (text == null  ||  text.length() < 1)
            return default_value;
        // Only "true", in any case, gives true. Any other non-empty text, such as "yes", gives
        // false.
        return Boolean.parseBoolean(text);
    }

    /** Dump all parameters to stdout.
     *  Debugging aid.
     */
    @SuppressWarnings("rawtypes")
    public static void dump(HttpServletRequest request)
    {
        Enumeration names = request.getParameterNames();
        while (names.hasMoreElements())
        {
            final String name = (String) names.nextElement();
            // Quotes make empty or blank values visible.
            System.out.println("Parameter " + name + " = '" + request.getParameter(name) + "'");
        }
        names = request.getAttributeNames();
        while (names.hasMoreElements())
        {
            final String name = (String) names.nextElement();
            System.out.println("Attribute " + name + " = " + request.getAttribute(name));
        }
    }
}
