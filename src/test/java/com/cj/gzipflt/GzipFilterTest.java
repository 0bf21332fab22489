/*
 * Tests drive GzipFilter with Mockito mocks. A request accepting gzip must yield gzipped output
 * whether the chain writes text or bytes. Other Accept-Encoding values must reach the chain with
 * the response untouched. The config passed to init must survive a later setter call.
 */
package com.cj.gzipflt;

import static org.junit.Assert.*;
import static org.mockito.Mockito.*;

import java.io.*;
import java.util.zip.GZIPInputStream;
import javax.servlet.*;
import javax.servlet.http.*;
import org.junit.Test;

public class GzipFilterTest {

    private HttpServletRequest request(String enc) {
	HttpServletRequest req = mock(HttpServletRequest.class);
	when(req.getHeader("Accept-Encoding")).thenReturn(enc);
	return req;
    }

    @Test
    public void gzipsTextAndBytes() throws Exception {
	for ( boolean text : new boolean[]{ true, false } ){
	    ByteArrayOutputStream out = new ByteArrayOutputStream();
	    HttpServletResponse res = mock(HttpServletResponse.class);
	    when(res.getCharacterEncoding()).thenReturn("UTF-8");
	    // The real output stream is backed by a local buffer, so the compressed bytes can be
	    // inspected after filtering.
	    when(res.getOutputStream()).thenReturn(new FilterServletOutputStream(out));
	    new GzipFilter().doFilter(request("deflate, gzip"), res, (rq, rs) -> {
		if ( text ) rs.getWriter().print("héllo");
		else rs.getOutputStream().write("héllo".getBytes("UTF-8"));
	    });
	    verify(res).setHeader("Content-Encoding", "gzip");
	    InputStream in = new GZIPInputStream(new ByteArrayInputStream(out.toByteArray()));
	    assertEquals("héllo", new String(in.readAllBytes(), "UTF-8"));
	}
    }

    @Test
    public void passesOtherRequestsThrough() throws Exception {
	// Covers a missing header, a header without gzip, and gzip listed with quality zero.
	for ( String enc : new String[]{ null, "deflate", "gzip;q=0, deflate" } ){
	    HttpServletRequest req = request(enc);
	    HttpServletResponse res = mock(HttpServletResponse.class);
	    FilterChain chain = mock(FilterChain.class);
	    new GzipFilter().doFilter(req, res, chain);
	    verify(chain).doFilter(req, res);
	    // Passing through means the filter called no method of the response, not even setHeader.
	    verifyNoInteractions(res);
	}
    }

    @Test
    public void keepsConfigFromInit() throws Exception {
	FilterConfig config = mock(FilterConfig.class);
	GzipFilter filter = new GzipFilter();
	filter.init(config);
	filter.setFilterConfig(mock(FilterConfig.class));
	assertSame(config, filter.getFilterConfig());
	filter.destroy();
    }
}
