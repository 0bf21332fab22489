/*
 * Captures everything downstream code writes into an in-memory byte array so the caller can read
 * it back through getData after the chain returns.
 */
package com.cj.gzipflt;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

// Holds the whole response body in memory; bytes and text written downstream share one buffer.

public class CharWrapper extends HttpServletResponseWrapper {

    private ByteArrayOutputStream output = new ByteArrayOutputStream();
    private PrintWriter writer;

    public CharWrapper(HttpServletResponse response) {
	super(response);
    }

    public ServletOutputStream getOutputStream() {
	return new FilterServletOutputStream(output);
    }

    public PrintWriter getWriter() throws IOException {
	if ( writer == null){
	    // Created once and cached, this writer encodes text with the response's character
	    // encoding.
	    writer = new PrintWriter(new OutputStreamWriter(output, getCharacterEncoding()));
	}
	return writer;
    }

    public byte[] getData() {
	// Without this flush, text still held in the writer would be missing from the returned bytes.
	if ( writer != null) writer.flush();
	return output.toByteArray();
    }
}
