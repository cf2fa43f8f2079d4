// Stand-in for com.github.barteksc.pdfviewer.util.FitPolicy (not served here): which side of the
// view a page is fitted to.
package com.github.barteksc.pdfviewer.util;

public enum FitPolicy {
    WIDTH, HEIGHT, BOTH
}
