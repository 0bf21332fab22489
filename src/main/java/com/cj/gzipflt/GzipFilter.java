/*
 * For requests whose Accept-Encoding allows gzip, sets the gzip Content-Encoding header, lets the
 * rest of the chain write into a CharWrapper, then compresses the captured bytes onto the real
 * response stream and closes it; other requests pass straight through. Configuration is kept from
 * init, and the static flag lets setFilterConfig store a config only before the first init.
 */
package com.cj.gzipflt;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

// gzip-compresses the whole response when the client accepts gzip encoding

public class GzipFilter implements Filter {
    
    private FilterConfig config;
    private static boolean no_init = true;

    public void doFilter(ServletRequest request, ServletResponse response,
                         FilterChain chain)
	throws ServletException, IOException {

	HttpServletRequest req = (HttpServletRequest) request;
	HttpServletResponse res = (HttpServletResponse) response;
	if ( !isGzip(req) ){
	    chain.doFilter(req, res);
	}else{
	    res.setHeader("Content-Encoding", "gzip");
	    CharWrapper resWrap = new CharWrapper(res);
	    chain.doFilter(req, resWrap);
	    // The real stream is opened only after the chain returns; the whole body is compressed in
	    // one write, and closing gsout writes the gzip trailer.
	    OutputStream sout = res.getOutputStream();
	    GZIPOutputStream gsout = new GZIPOutputStream(sout);
	    gsout.write(resWrap.getData());
	    gsout.close();
	    sout.close();
	}
    }

    public void init(FilterConfig filterConfig) throws ServletException {
	this.config = filterConfig;
	GzipFilter.no_init = false;
    }

    public void setFilterConfig(FilterConfig config){
	if ( no_init){
	    this.no_init = false;
	    this.config = config;
	}
    }
    public void setFilterConfig(String gzfilter){}

    public FilterConfig getFilterConfig(){
	return config;
    }
    
    public void destroy() { }

    private boolean isGzip(HttpServletRequest req){
	String enc = req.getHeader("Accept-Encoding");
	// A missing header is treated as no gzip support, so the response is left uncompressed.
	if ( enc == null) return false;
	// Matches gzip in any entry not refused with q=0, so "deflate, gzip" qualifies.
	for ( String part : enc.split(",") )
	    if ( part.indexOf("gzip") >= 0 && !part.matches(".*;\\s*q\\s*=\\s*0(\\.0*)?\\s*") ) return true;
	return false;
    }
}
