/*
 * Lets one BarcodeAnalyzer serve as both a camera image analyzer and a task failure listener.
 * Images are forwarded to analyze, and failures go to reportError.
 */
package com.sylaza.scanner;

import android.util.Size;

import com.google.android.gms.tasks.OnFailureListener;

import core.Analyzer;
import core.ImageProxy;

public final class BarcodeAnalyzerAdapter implements OnFailureListener, Analyzer {
    public final BarcodeAnalyzer analyzer;

    public BarcodeAnalyzerAdapter(BarcodeAnalyzer analyzer) {
        this.analyzer = analyzer;
    }

    @Override
    public void analyze(ImageProxy image) {
        analyzer.analyze(image);
    }

    @Override
    public void onFailure(Exception e) {
        BarcodeAnalyzer.reportError(analyzer, e);
    }

    /**
     * Returning null offers no preferred target resolution.
     */
    @Override
    public Size getDefaultTargetResolution() {
        return null;
    }
}
