/*
 * Adapts any OutputStream to the servlet output API by forwarding every write, whether a single
 * byte, a whole array or a slice, to a DataOutputStream wrapped around it.
 */
package com.cj.gzipflt;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.ServletOutputStream;

public class FilterServletOutputStream extends ServletOutputStream {

    private DataOutputStream stream;

    public FilterServletOutputStream(OutputStream out) {
	stream = new DataOutputStream(out);
    }

    public void write(int i) throws IOException {
	stream.write(i);
    }

    public void write(byte[] b) throws IOException {
	stream.write(b);
    }

    public void write(byte[] b, int off, int len) throws IOException {
	stream.write(b, off, len);
    }
}
