package com.renvinor.app.printer;

import com.journeyapps.barcodescanner.CaptureActivity;

/** Cualquier orientación */
public class AnyOrientationCaptureActivity extends CaptureActivity {
}
