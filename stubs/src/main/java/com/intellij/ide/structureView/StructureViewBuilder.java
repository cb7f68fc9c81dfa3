// Plain stand-in for the host IDE's API.
package com.intellij.ide.structureView;

public interface StructureViewBuilder {
}
