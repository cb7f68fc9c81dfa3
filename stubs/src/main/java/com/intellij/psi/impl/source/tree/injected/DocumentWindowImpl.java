// Plain stand-in for the host IDE's API.
package com.intellij.psi.impl.source.tree.injected;

import com.intellij.injected.editor.DocumentWindow;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.psi.ElementManipulators;
import com.intellij.psi.LiteralTextEscaper;
import com.intellij.psi.PsiLanguageInjectionHost;

import java.util.List;

/**
 * The injected text: per place, prefix + the host text decoded by the host's escaper + suffix. An edit inside
 * the text of one place goes to its host through the host's element manipulator.
 */
public class DocumentWindowImpl extends UserDataHolderBase implements DocumentWindow {
  /** One host range of an injection; content is the range of its decoded text in the injected text. */
  public static final class Place {
    public final PsiLanguageInjectionHost host;
    public TextRange rangeInsideHost;
    public final String prefix, suffix;
    TextRange content;

    Place(PsiLanguageInjectionHost host, TextRange rangeInsideHost, String prefix, String suffix) {
      this.host = host;
      this.rangeInsideHost = rangeInsideHost;
      this.prefix = prefix == null ? "" : prefix;
      this.suffix = suffix == null ? "" : suffix;
    }

    int hostOffset(int injectedOffset) {
      LiteralTextEscaper<? extends PsiLanguageInjectionHost> escaper = host.createLiteralTextEscaper();
      int clamped = Math.max(content.getStartOffset(), Math.min(content.getEndOffset(), injectedOffset));
      int inHost = escaper.getOffsetInHost(clamped - content.getStartOffset(), rangeInsideHost);
      if (inHost < 0) inHost = rangeInsideHost.getEndOffset();
      return host.getTextRange().getStartOffset() + inHost;
    }
  }

  private final Document myDelegate;
  private final List<Place> myPlaces;
  private String myText;
  private long myStamp;

  DocumentWindowImpl(Document delegate, List<Place> places) {
    myDelegate = delegate;
    myPlaces = places;
    StringBuilder text = new StringBuilder();
    for (Place place : places) {
      text.append(place.prefix);
      int start = text.length();
      place.host.createLiteralTextEscaper().decode(place.rangeInsideHost, text);
      place.content = new TextRange(start, text.length());
      text.append(place.suffix);
    }
    myText = text.toString();
  }

  public List<Place> getPlaces() {
    return myPlaces;
  }

  public PsiLanguageInjectionHost getHost() {
    return myPlaces.get(0).host;
  }

  @Override
  public Document getDelegate() {
    return myDelegate;
  }

  @Override
  public CharSequence getCharsSequence() {
    return myText;
  }

  @Override
  public long getModificationStamp() {
    // In this stub, the stamp counts only edits made through replaceString on this window, whereas
    // IntelliJ's DocumentWindowImpl gives the stamp of the host document.
    return myStamp;
  }

  @Override
  public int injectedToHost(int injectedOffset) {
    Place best = myPlaces.get(0);
    for (Place place : myPlaces) {
      if (place.content.getStartOffset() - place.prefix.length() <= injectedOffset) best = place;
    }
    return best.hostOffset(injectedOffset);
  }

  @Override
  public int hostToInjected(int hostOffset) {
    for (Place place : myPlaces) {
      int start = place.host.getTextRange().getStartOffset();
      for (int i = place.content.getStartOffset(); i <= place.content.getEndOffset(); i++) {
        if (place.hostOffset(i) == hostOffset) return i;
      }
      if (start + place.rangeInsideHost.getStartOffset() > hostOffset) break;
    }
    return -1;
  }

  @Override
  public int injectedToHostLine(int injectedLine) {
    return myDelegate.getLineNumber(injectedToHost(getLineStartOffset(injectedLine)));
  }

  /** Edits the host text of the place whose decoded text holds the range, through the host's manipulator. */
  @Override
  public void replaceString(int startOffset, int endOffset, CharSequence newText) {
    // only the part that really changes has to lie in host text (a leaf may also cover prefix or suffix text)
    String text = newText.toString();
    while (startOffset < endOffset && !text.isEmpty() && myText.charAt(startOffset) == text.charAt(0)) {
      startOffset++;
      text = text.substring(1);
    }
    while (startOffset < endOffset && !text.isEmpty() && myText.charAt(endOffset - 1) == text.charAt(text.length() - 1)) {
      endOffset--;
      text = text.substring(0, text.length() - 1);
    }
    for (Place place : myPlaces) {
      TextRange content = place.content;
      if (content.getStartOffset() > startOffset || endOffset > content.getEndOffset()) continue;
      int hostStart = place.host.getTextRange().getStartOffset();
      TextRange inHost = new TextRange(place.hostOffset(startOffset) - hostStart, place.hostOffset(endOffset) - hostStart);
      int oldLength = place.host.getTextLength();
      // This stub edits the host through its element manipulator, so the host's escaping applies;
      // IntelliJ's DocumentWindowImpl writes the change into the delegate host document instead.
      ElementManipulators.handleContentChange(place.host, inHost, text.toString());
      int delta = place.host.getTextLength() - oldLength;
      myText = myText.substring(0, startOffset) + text + myText.substring(endOffset);
      int injectedDelta = text.length() - (endOffset - startOffset);
      boolean after = false;
      for (Place p : myPlaces) {
        if (after) {
          p.content = p.content.shiftRight(injectedDelta);
          if (p.host == place.host) p.rangeInsideHost = p.rangeInsideHost.shiftRight(delta);
        }
        if (p == place) {
          after = true;
          p.content = p.content.grown(injectedDelta);
          p.rangeInsideHost = p.rangeInsideHost.grown(delta);
        }
      }
      myStamp++;
      return;
    }
    throw new IllegalStateException("the range " + startOffset + "-" + endOffset + " is not in the injected host text");
  }
}
