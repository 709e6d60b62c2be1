/*
 * Drives servlets through service() with Mockito mocks instead of a container, so the method
 * string picks doGet or doPost as it would on a server. One mocked session, backed by the
 * attributes map, is shared by every call on the same instance, so a login in one call is seen by
 * later ones. Each call builds a fresh request and response and keeps that response and the
 * stream's bytes for the test to check.
 */
package web.archive;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/** Calls servlets as the container does: through service(), with one session for all calls */
public class ServletCall
{
    public final Map<String, Object> attributes = new HashMap<String, Object>();
    public final HttpSession session = mock(HttpSession.class);
    /** Response of the last call and the bytes written to its output stream */
    public HttpServletResponse response;
    public final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

    public ServletCall()
    {
        // Session reads and writes go to the map, so tests can also seed or inspect attributes
        // directly.
        when(session.getAttribute(anyString())).thenAnswer(call -> attributes.get(call.getArgument(0)));
        doAnswer(call -> attributes.put(call.getArgument(0), call.getArgument(1)))
            .when(session).setAttribute(anyString(), any());
    }

    /** @param parameters Name, value, name, value, ...
     *  @return Text written to the response
     */
    public String call(final HttpServlet servlet, final String method, final String... parameters)
            throws Exception
    {
        final HttpServletRequest request = mock(HttpServletRequest.class);
        when(request.getMethod()).thenReturn(method);
        when(request.getSession()).thenReturn(session);
        // Parameters come in name, value pairs; any name not given returns null from the mock, as
        // a missing request parameter would.
        for (int i=0; i<parameters.length; i+=2)
            when(request.getParameter(parameters[i])).thenReturn(parameters[i+1]);
        final StringWriter text = new StringWriter();
        // Bytes and response are replaced on each call, so checks only see the last call.
        bytes.reset();
        response = mock(HttpServletResponse.class);
        when(response.getWriter()).thenReturn(new PrintWriter(text));
        when(response.getOutputStream()).thenReturn(new ServletOutputStream()
        {
            @Override
            public void write(final int b)
            {
                bytes.write(b);
            }

            @Override
            public boolean isReady()
            {
                return true;
            }

            @Override
            public void setWriteListener(final WriteListener listener)
            {
            }
        });
        servlet.service(request, response);
        return text.toString();
    }

    public String post(final HttpServlet servlet, final String... parameters) throws Exception
    {
        return call(servlet, "POST", parameters);
    }
}
