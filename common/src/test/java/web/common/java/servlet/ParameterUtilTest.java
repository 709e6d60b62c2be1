package web.common.java.servlet;

import org.junit.Assert;
import org.junit.Test;

/** JUnit test of the ParameterUtil class.
 */
@SuppressWarnings("nls")
public class ParameterUtilTest
{
    /** Test to be executed without a servlet container */
    @Test
    public void testGetStringInt()
    {
        // The int literal 10 selects the int overload.
        Assert.assertEquals(42, ParameterUtil.get("42", 10));
        // An empty string counts as unset, so the default is returned.
        Assert.assertEquals(10, ParameterUtil.get("", 10));
    }
}
