// Plain stand-in for the host IDE's API.
package com.intellij.openapi.progress;

public class ProgressIndicator {
  private boolean myCanceled, myIndeterminate;
  private double myFraction;

  public void setIndeterminate(boolean indeterminate) {
    myIndeterminate = indeterminate;
  }

  public void setFraction(double fraction) {
    myFraction = fraction;
  }

  public double getFraction() {
    return myFraction;
  }

  public void cancel() {
    myCanceled = true;
  }

  public boolean isCanceled() {
    return myCanceled;
  }
}
