// Plain stand-in for the host IDE's API.
package com.intellij.ide.structureView;

public interface StructureViewModel {
  StructureViewTreeElement getRoot();

  interface ElementInfoProvider extends StructureViewModel {
    boolean isAlwaysShowsPlus(StructureViewTreeElement element);

    boolean isAlwaysLeaf(StructureViewTreeElement element);
  }
}
