// Plain stand-in for the host IDE's API.
package com.intellij.openapi.project;

public interface DumbAware {
}
