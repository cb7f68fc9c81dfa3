// Plain stand-in for the host IDE's API.
package com.intellij.codeInsight.generation;

import com.intellij.openapi.util.UserDataHolderBase;

public abstract class CommenterDataHolder extends UserDataHolderBase {
}
