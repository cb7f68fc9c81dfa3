/*
 * Maps Blade constructs to the PHP text that wraps their contents when PHP is injected into a
 * Blade file, and saves that mapping per project. Echo blocks and the @php block use a fixed table
 * keyed by element type, and their Blade delimiter lengths follow the service's current delimiter
 * strings. Directives use a table keyed by directive text, where a null value marks a directive
 * whose parameter gets no injection. BladeState and InjectionData are the saved form: getState
 * flattens the directive table into a sorted list, loadState and resetFormState rebuild it, and
 * only resetFormState compares old and new settings and reparses every Blade file of the project
 * when they differ.
 */
package com.jetbrains.php.blade.injection;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.FileTypeIndex;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.tree.IElementType;
import com.intellij.ui.AppUIUtil;
import com.intellij.util.containers.SortedList;
import com.intellij.util.xmlb.annotations.Attribute;
import com.intellij.util.xmlb.annotations.Tag;
import com.intellij.util.xmlb.annotations.XCollection;
import com.jetbrains.php.blade.BladeBundle;
import com.jetbrains.php.blade.BladeFileType;
import com.jetbrains.php.blade.parser.BladeElementTypes;
import com.jetbrains.php.blade.psi.BladeDirectiveElementType;
import com.jetbrains.php.blade.psi.BladePsiDirective;
import com.jetbrains.php.blade.psi.BladePsiLanguageInjectionHost;
import com.jetbrains.php.blade.psi.BladeTokenSets;
import com.jetbrains.php.blade.psi.BladeTokenTypes;

import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Stored in blade.xml under the component name BladeInjectionConfiguration; the platform calls
 * getState to save and loadState to restore.
 */
@State(name = "BladeInjectionConfiguration", storages = @Storage("blade.xml"))
public class BladeInjectionMappingService implements PersistentStateComponent<BladeInjectionMappingService.BladeState> {

  /**
   * A null project yields the shared DEFAULT_INSTANCE, which holds the built-in mapping; any other
   * project gets its project-level service.
   */
  public static BladeInjectionMappingService getInstance(@Nullable Project project) {
    if (project == null) {
      return DEFAULT_INSTANCE;
    }
    return ServiceManager.getService(project, BladeInjectionMappingService.class);
  }

  /**
   * Null only for DEFAULT_INSTANCE; reparseBladeFiles does nothing without a project.
   */
  @Nullable
  private final Project myProject;
  /**
   * Stays true until a non-default state is applied; while it is true, getState saves a fresh
   * default state instead of the actual tables.
   */
  private boolean isDefault = true;
  /**
   * Keyed by directive text from getText or from a PSI directive's getName. A present key with a
   * null value means the directive is known but its parameter gets no PHP injection, and a missing
   * key also makes getInfo return null.
   */
  private final Map<String, BladeInjectionInfo> myInfos;
  private final Map<IElementType, BladeInjectionInfo> myNonDirectiveInfos;

  /**
   * Current delimiter strings. A change to any of them in doApplyState forces a reparse, and the
   * echo-block infos read their lengths from these fields on every call.
   */
  private String myTextBlockStart = "{{";
  private String myTextBlockEnd = "}}";
  private String myRawTextBlockStart = "{!!";
  private String myRawTextBlockEnd = "!!}";
  private String myEscapedTextBlockStart = "{{{";
  private String myEscapedTextBlockEnd = "}}}";

  public BladeInjectionMappingService(@Nullable Project project) {
    myNonDirectiveInfos = new HashMap<>();
    // Each anonymous subclass reads the outer delimiter field each time it is asked, so a new
    // delimiter changes the reported length without rebuilding the info. With the default "{{" and
    // "}}" both lengths are 2, and a null delimiter gives 0.
    myNonDirectiveInfos.put(BladeElementTypes.TEXT_BLOCK,
                            new BladeInjectionInfo("<?php echo e(", "); ?>", BladeTokenTypes.TEXT_BLOCK_CONTENT) {
                              @Override
                              public int getBladePrefixLength() {
                                String delimiter = BladeInjectionMappingService.this.myTextBlockStart;
                                return delimiter == null ? 0 : delimiter.length();
                              }

                              @Override
                              public int getBladeSuffixLength() {
                                String delimiter = BladeInjectionMappingService.this.myTextBlockEnd;
                                return delimiter == null ? 0 : delimiter.length();
                              }
                            });
    myNonDirectiveInfos.put(BladeElementTypes.ESCAPED_TEXT_BLOCK,
                            new BladeInjectionInfo("<?php echo e(", "); ?>", BladeTokenTypes.ESCAPED_TEXT_BLOCK_CONTENT) {
                              @Override
                              public int getBladePrefixLength() {
                                String delimiter = BladeInjectionMappingService.this.myEscapedTextBlockStart;
                                return delimiter == null ? 0 : delimiter.length();
                              }

                              @Override
                              public int getBladeSuffixLength() {
                                String delimiter = BladeInjectionMappingService.this.myEscapedTextBlockEnd;
                                return delimiter == null ? 0 : delimiter.length();
                              }
                            });
    myNonDirectiveInfos.put(BladeElementTypes.RAW_TEXT_BLOCK,
                            new BladeInjectionInfo("<?php echo ", "; ?>", BladeTokenTypes.RAW_TEXT_BLOCK_CONTENT) {
                              @Override
                              public int getBladePrefixLength() {
                                String delimiter = BladeInjectionMappingService.this.myRawTextBlockStart;
                                return delimiter == null ? 0 : delimiter.length();
                              }

                              @Override
                              public int getBladeSuffixLength() {
                                String delimiter = BladeInjectionMappingService.this.myRawTextBlockEnd;
                                return delimiter == null ? 0 : delimiter.length();
                              }
                            });
    // Unlike the echo blocks, the @php block reports fixed lengths, 4 for "@php" and 7 for
    // "@endphp", whatever the delimiter settings are.
    myNonDirectiveInfos.put(BladeElementTypes.PHP_DIRECTIVE_BLOCK,
                            new BladeInjectionInfo("<?php ", "; ?>", BladeTokenTypes.PHP_DIRECTIVE_CONTENT) {
                              @Override
                              public int getBladePrefixLength() {
                                return "@php".length();
                              }

                              @Override
                              public int getBladeSuffixLength() {
                                return "@endphp".length();
                              }
                            });


    myInfos = new HashMap<>();
    // Each put pairs a directive's text with the PHP prefix and suffix placed around its parameter
    // text; for IF_DIRECTIVE, for example, a parameter x sits between "<?php if (" and "): ?>".
    put(BladeTokenTypes.EXTENDS_DIRECTIVE, BladeInjectionInfo.createForDirective(
      "<?php echo $__env->make(",
      ", array_except(get_defined_vars(), array('__data', '__path')))->render(); ?>"
    ));
    put(BladeTokenTypes.INCLUDE_DIRECTIVE, BladeInjectionInfo.createForDirective(
      "<?php echo $__env->make(",
      ")->render(); ?>"
    ));
    put(BladeTokenTypes.INCLUDE_WHEN_DIRECTIVE, BladeInjectionInfo.createForDirective(
      "<?php echo $__env->renderWhen(",
      ", array_except(get_defined_vars(), array('__data', '__path'))); ?>"
    ));
    put(BladeTokenTypes.INCLUDE_FIRST_DIRECTIVE, BladeInjectionInfo.createForDirective(
      "<?php echo $__env->first(",
      ", array_except(get_defined_vars(), array('__data', '__path')))->render(); ?>"
    ));
    put(BladeTokenTypes.FOREACH_DIRECTIVE, BladeInjectionInfo.createForDirective(
      "<?php foreach(",
      "): ?>"
    ));

    put(BladeTokenTypes.IF_DIRECTIVE, BladeInjectionInfo.createForDirective(
      "<?php if (",
      "): ?>"
    ));

    put(BladeTokenTypes.ELSEIF_DIRECTIVE, BladeInjectionInfo.createForDirective(
      "<?php elseif (",
      "): ?>"
    ));
    put(BladeTokenTypes.WHILE_DIRECTIVE, BladeInjectionInfo.createForDirective(
      "<?php while (",
      "): ?>"
    ));
    put(BladeTokenTypes.SECTION_DIRECTIVE, BladeInjectionInfo.createForDirective(
      "<?php $__env->startSection(",
      "); ?>"
    ));
    put(BladeTokenTypes.YIELD_DIRECTIVE, BladeInjectionInfo.createForDirective(
      "<?php echo $__env->yieldContent(",
      "); ?>"
    ));
    put(BladeTokenTypes.UNLESS_DIRECTIVE, BladeInjectionInfo.createForDirective(
      "<?php if ( ! (",
      ")): ?>"
    ));
    put(BladeTokenTypes.FOR_DIRECTIVE, BladeInjectionInfo.createForDirective(
      "<?php for (",
      "): ?>"
    ));
    put(BladeTokenTypes.LANG_DIRECTIVE, BladeInjectionInfo.createForDirective(
      "<?php echo \\Illuminate\\Support\\Facades\\Lang::get(",
      "); ?>"
    ));
    put(BladeTokenTypes.CHOICE_DIRECTIVE, BladeInjectionInfo.createForDirective(
      "<?php echo \\Illuminate\\Support\\Facades\\Lang::choice(",
      "); ?>"
    ));
    put(BladeTokenTypes.EACH_DIRECTIVE, BladeInjectionInfo.createForDirective(
      "<?php echo $__env->renderEach(",
      "); ?>"
    ));
    put(BladeTokenTypes.FORELSE_DIRECTIVE, BladeInjectionInfo.createForDirective(
      "<?php foreach(",
      "): ?>"
    ));
    put(BladeTokenTypes.STACK_DIRECTIVE, BladeInjectionInfo.createForDirective(
      "<?php echo $__env->yieldContent(",
      "); ?>"
    ));
    put(BladeTokenTypes.PUSH_DIRECTIVE, BladeInjectionInfo.createForDirective(
      "<?php $__env->startSection(",
      "); ?>"
    ));
    put(BladeTokenTypes.PREPEND_DIRECTIVE, BladeInjectionInfo.createForDirective(
      "<?php $__env->startPrepend(",
      "); ?>"
    ));

    put(BladeTokenTypes.UNSET_DIRECTIVE, BladeInjectionInfo.createForDirective(
      "<?php unset(",
      "); ?>"
    ));
    put(BladeTokenTypes.PHP_DIRECTIVE, BladeInjectionInfo.createForDirective(
      "<?php ",
      "; ?>"
    ));
    put(BladeTokenTypes.BREAK_DIRECTIVE, BladeInjectionInfo.createForDirective(
      "<?php if(",
      ") break; ?>"
    ));
    put(BladeTokenTypes.CONTINUE_DIRECTIVE, BladeInjectionInfo.createForDirective(
      "<?php if(",
      ") continue; ?>"
    ));
    put(BladeTokenTypes.CAN_DIRECTIVE, BladeInjectionInfo.createForDirective(
      "<?php if (Gate::check(",
      ")): ?>"
    ));
    put(BladeTokenTypes.CANNOT_DIRECTIVE, BladeInjectionInfo.createForDirective(
      "<?php if (Gate::denies(",
      ")): ?>"
    ));
    put(BladeTokenTypes.ELSECAN_DIRECTIVE, BladeInjectionInfo.createForDirective(
      "<?php elseif (app('Illuminate\\\\Contracts\\\\Auth\\\\Access\\\\Gate')->check(",
      ")): ?>"
    ));
    put(BladeTokenTypes.ELSECANNOT_DIRECTIVE, BladeInjectionInfo.createForDirective(
      "<?php elseif (app('Illuminate\\\\Contracts\\\\Auth\\\\Access\\\\Gate')->denies(",
      ")): ?>"
    ));
    put(BladeTokenTypes.HASSECTION_DIRECTIVE, BladeInjectionInfo.createForDirective(
      "<?php if (! empty(trim($__env->yieldContent(",
      "))): ?>"
    ));
    put(BladeTokenTypes.COMPONENT_DIRECTIVE, BladeInjectionInfo.createForDirective(
      "<?php $__env->startComponent(",
      "); ?>"
    ));
    put(BladeTokenTypes.SLOT_DIRECTIVE, BladeInjectionInfo.createForDirective(
      "<?php $__env->slot(",
      "); ?>"
    ));
    put(BladeTokenTypes.ISSET_DIRECTIVE, BladeInjectionInfo.createForDirective(
      "<?php if(isset(",
      ")): ?>"
    ));
    put(BladeTokenTypes.EMPTY_DIRECTIVE, BladeInjectionInfo.createForDirective(
      "<?php if(empty(",
      ")): ?>"
    ));
    put(BladeTokenTypes.SWITCH_DIRECTIVE, BladeInjectionInfo.createForDirective(
      "<?php switch(",
      "): ?>"
    ));
    put(BladeTokenTypes.CASE_DIRECTIVE, BladeInjectionInfo.createForDirective(
      "<?php case (",
      "): ?>"
    ));
    put(BladeTokenTypes.AUTH_DIRECTIVE, BladeInjectionInfo.createForDirective(
      "<?php if(auth()->guard(",
      ")->check()): ?>"
    ));
    put(BladeTokenTypes.ELSE_AUTH_DIRECTIVE, BladeInjectionInfo.createForDirective(
      "<?php elseif(auth()->guard(",
      ")->check()): ?>"
    ));
    put(BladeTokenTypes.GUEST_DIRECTIVE, BladeInjectionInfo.createForDirective(
      "<?php if(auth()->guard(",
      ")->guest()): ?>"
    ));
    put(BladeTokenTypes.ELSE_GUEST_DIRECTIVE, BladeInjectionInfo.createForDirective(
      "<?php elseif(auth()->guard(",
      ")->guest()): ?>"
    ));
    put(BladeTokenTypes.JSON_DIRECTIVE, BladeInjectionInfo.createForDirective(
      "<?php echo json_encode(",
      "); ?>"
    ));
    put(BladeTokenTypes.DD_DIRECTIVE, BladeInjectionInfo.createForDirective(
      "<?php dd(",
      "); ?>"
    ));
    put(BladeTokenTypes.DUMP_DIRECTIVE, BladeInjectionInfo.createForDirective(
      "<?php dump(",
      "); ?>"
    ));
    put(BladeTokenTypes.METHOD_DIRECTIVE, BladeInjectionInfo.createForDirective(
      "<?php echo method_field(",
      "); ?>"
    ));
    put(BladeTokenTypes.CANANY_DIRECTIVE, BladeInjectionInfo.createForDirective(
      "<?php if (app(\\Illuminate\\Contracts\\Auth\\Access\\Gate::class)->any(",
      ")): ?>"
    ));
    put(BladeTokenTypes.ELSECANANY_DIRECTIVE, BladeInjectionInfo.createForDirective(
      "<?php elseif (app(\\Illuminate\\Contracts\\Auth\\Access\\Gate::class)->any(",
      ")): ?>"
    ));
    // Adds the INJECT and INCLUDE_IF infos before the fill-in loop, which skips any directive
    // already present, so the loop leaves them in place.
    addNonconfigurableData();
    // Every other directive type gets a null entry, so the table, and through it getState, lists
    // each known directive whether or not it is configured.
    for (BladeDirectiveElementType directive : BladeTokenSets.getDirectiveTypes()) {
      if (!myInfos.containsKey(directive.getText())) {
        put(directive, null);
      }
    }
    // Assigned last; nothing above needs the project.
    myProject = project;
  }

  /**
   * Keys by getText, so lookups by a PSI directive's name find an entry only when the name matches
   * this text.
   */
  private void put(@NotNull BladeDirectiveElementType directiveType, @Nullable BladeInjectionInfo injectionInfo) {
    myInfos.put(directiveType.getText(), injectionInfo);
  }

  /**
   * Only a DIRECTIVE_PARAMETER is looked up by directiveText. Any other type ignores directiveText
   * and goes to the non-directive table of the null-project instance.
   */
  @Nullable
  public BladeInjectionInfo getInfo(IElementType type, @Nullable String directiveText) {
    if (BladeElementTypes.DIRECTIVE_PARAMETER != type) {
      return getNonDirectiveInfo(type);
    }
    return myInfos.get(directiveText);
  }

  /**
   * A host whose parent is a directive is looked up by that directive's name in this instance's
   * table. Any other host is looked up by its own element type through getNonDirectiveInfo.
   */
  @Nullable
  public BladeInjectionInfo getInfo(BladePsiLanguageInjectionHost host) {
    PsiElement parent = host.getParent();
    if (parent instanceof BladePsiDirective) {
      String directiveName = ((BladePsiDirective)parent).getName();
      return myInfos.get(directiveName);
    }
    return getNonDirectiveInfo(host.getNode().getElementType());
  }

  /**
   * Returns a new HashMap on each call, so callers may add or remove keys without touching the
   * service; the info objects themselves are shared.
   */
  @NotNull
  public Map<String, BladeInjectionInfo> getDirectiveInfos() {
    return new HashMap<>(myInfos);
  }

  @NotNull
  @Override
  public BladeState getState() {
    // A default service saves a fresh default state built from DEFAULT_INSTANCE. Otherwise it
    // saves a snapshot of the current tables and delimiters, flagged non-default.
    return isDefault ? new BladeState()
                     : new BladeState(false, myInfos,
                                      myTextBlockStart, myTextBlockEnd, myRawTextBlockStart, myRawTextBlockEnd, myEscapedTextBlockStart,
                                      myEscapedTextBlockEnd);
  }

  /**
   * Platform restore path: applies the state with no change detection and no reparse.
   */
  @Override
  public void loadState(@NotNull BladeState state) {
    doApplyState(state, false);
  }

  /**
   * Settings path: applies the state and reparses Blade files when anything relevant differs from
   * the current settings.
   */
  public void resetFormState(BladeState state) {
    doApplyState(state, true);
  }

  /**
   * Both paths end with the directive table rebuilt from the state's data list plus the two
   * non-configurable infos.
   */
  private void doApplyState(BladeState state, final boolean fireEvent) {
    // A state flagged default is replaced whole by a fresh default, so any delimiters or
    // directives it carries are ignored.
    if (state.isDefault()) {
      state = new BladeState();
    }
    // For example, switching from default to a custom state sets needsReparse here even when every
    // value matches.
    boolean needsReparse = isDefault != state.isDefault();
    isDefault = state.isDefault();
    // StringUtil.equals treats two nulls as equal, so a null delimiter that stays null causes no
    // reparse.
    needsReparse |= !StringUtil.equals(myTextBlockStart, state.getTextBlockStart())
           || !StringUtil.equals(myTextBlockEnd, state.getTextBlockEnd())
           || !StringUtil.equals(myRawTextBlockStart, state.getRawTextBlockStart())
           || !StringUtil.equals(myRawTextBlockEnd, state.getRawTextBlockEnd())
           || !StringUtil.equals(myEscapedTextBlockStart, state.getEscapedTextBlockStart())
           || !StringUtil.equals(myEscapedTextBlockEnd, state.getEscapedTextBlockEnd());


    myTextBlockStart = state.getTextBlockStart();
    myTextBlockEnd = state.getTextBlockEnd();
    myRawTextBlockStart = state.getRawTextBlockStart();
    myRawTextBlockEnd = state.getRawTextBlockEnd();
    myEscapedTextBlockStart = state.getEscapedTextBlockStart();
    myEscapedTextBlockEnd = state.getEscapedTextBlockEnd();

    // Change detection runs only for resetFormState; loadState applies the new state without
    // reparsing. It also runs only while needsReparse is still false, because a changed default
    // flag or delimiter already forces a reparse.
    if (!needsReparse && fireEvent) {
      // Walks the new list and removes each matched entry from myInfos, so afterwards myInfos
      // holds only directives the new state lacks. This mutation has no lasting effect because
      // myInfos is cleared below.
      for (InjectionData data : state.myDataList) {
        String directive = data.getDirective();
        // A directive missing from the current table counts as a change. So does a directive
        // listed twice in the new state, because its entry was already removed on the first match.
        if (!myInfos.containsKey(directive)) {
          needsReparse = true;
          break;
        }
        BladeInjectionInfo info = myInfos.remove(directive);
        // True when a row is parametrized but the current info is null, or when a row is not
        // parametrized while an info exists. For example, turning off injection for a directive
        // that had a prefix triggers a reparse.
        if (data.isParametrized == (info == null)) {
          needsReparse = true;
          break;
        }
        // Only parametrized rows have prefixes worth comparing; for an unparametrized row the
        // check above has already matched a null info.
        if (data.isParametrized && (!StringUtil.equals(data.getPrefix(), info.getPhpPrefix())
                                    || !StringUtil.equals(data.getSuffix(), info.getPhpSuffix()))) {
          needsReparse = true;
          break;
        }
      }


      if (!needsReparse) {
        // any configurable directive left over is missing from the new state
        for (BladeInjectionInfo info : myInfos.values()) {
          // A non-null info that is not configurable is skipped, since setDataMap never writes
          // such infos into a state. A leftover null entry counts as a change just like a
          // configurable info.
          if (info != null && !info.isConfigurable()) {
            continue;
          }
          needsReparse = true;
          break;
        }
      }
    }

    // Rebuilt on both paths. Unlike the constructor, this adds no null entries for directive types
    // that the state does not list.
    myInfos.clear();
    for (InjectionData data : state.getDataList()) {
      // Each parametrized row gets a new info built from its saved prefix and suffix, the same
      // result as InjectionData.toInjectionInfo.
      BladeInjectionInfo value = data.isParametrized() ? BladeInjectionInfo.createForDirective(data.getPrefix(), data.getSuffix()) : null;
      myInfos.put(data.getDirective(), value);
    }
    // Re-added after every apply because saved states never carry non-configurable infos.
    addNonconfigurableData();

    // loadState never reaches the reparse, even when needsReparse was set by a delimiter change.
    if (needsReparse && fireEvent) {
      reparseBladeFiles();
    }
  }

  private void addNonconfigurableData() {
    myInfos.put(BladeTokenTypes.INJECT_DIRECTIVE.getText(), new BladeInjectInjectionInfo());
    myInfos.put(BladeTokenTypes.INCLUDE_IF_DIRECTIVE.getText(), new BladeIncludeIfInjectionInfo());
  }

  /**
   * Without a project nothing is reparsed. The task can be cancelled and shows determinate
   * progress.
   */
  private void reparseBladeFiles() {
    if (myProject != null) {
      Task task = new Task.Backgroundable(myProject,
                                          BladeBundle.message("settings.blocks.progress.reparsing.blade.files"),
                                          true) {
        @Override
        public void run(@NotNull ProgressIndicator indicator) {
          indicator.setIndeterminate(false);
          // The file index is read inside a read action, and the result is turned into an array so
          // chunks can be cut by offset.
          Collection<VirtualFile> files = ReadAction.compute(
            () -> FileTypeIndex.getFiles(BladeFileType.INSTANCE, GlobalSearchScope.allScope(getProject())));
          VirtualFile[] filesArray = files.toArray(VirtualFile.EMPTY_ARRAY);
          int i = 0;
          // For example, 45 Blade files are reparsed in chunks of 20, 20 and 5, with fractions 0,
          // 0.44 and 0.89 shown before each chunk.
          final int FILE_PART_LENGTH = 20;

          // reparse in chunks so the progress can be updated and cancelled between them
          while (i < filesArray.length && !indicator.isCanceled() && !getProject().isDisposed()) {

            indicator.setFraction((double)i / filesArray.length);
            // The last chunk is shorter when the count is not a multiple of 20; with no files the
            // loop does not run at all.
            VirtualFile[] part = new VirtualFile[Math.min(FILE_PART_LENGTH, filesArray.length - i)];
            System.arraycopy(filesArray, i, part, 0, part.length);
            i += part.length;
            // Each chunk is reparsed on the event thread, and the background thread waits for it
            // before checking cancellation again.
            ApplicationManager.getApplication()
              .invokeAndWait(() -> PsiDocumentManager.getInstance(getProject()).reparseFiles(Arrays.asList(part), true));
          }
          assert indicator.isCanceled() || i == filesArray.length;
        }
      };
      // Queued later on the event thread, and only if the project is still alive at that time.
      AppUIUtil.invokeLaterIfProjectAlive(myProject, task::queue);
    }
  }

  /**
   * Goes through resetFormState rather than loadState, so returning to defaults can trigger a
   * reparse.
   */
  public void resetToDefaults() {
    resetFormState(new BladeState());
  }

  /**
   * Built with a null project, so it owns no project and never reparses. loadState is overridden
   * to ignore stored state, which keeps the built-in mapping as the source for BladeState() and
   * getNonDirectiveInfo.
   */
  private final static BladeInjectionMappingService DEFAULT_INSTANCE = new BladeInjectionMappingService(null) {
    @Override
    public void loadState(@NotNull BladeState state) {
    }
  };

  /**
   * Saved form of the settings. A state made by the no-argument constructor starts as a copy of
   * DEFAULT_INSTANCE flagged default, and setters called while reading stored XML overwrite fields
   * from that starting point.
   */
  public static class BladeState {
    private boolean myDefault;
    /**
     * Sorted by directive text, so saved rows come out in a stable order whatever the hash map
     * order was.
     */
    private List<InjectionData> myDataList = new SortedList<>(Comparator.comparing(InjectionData::getDirective));
    private String myTextBlockStart;
    private String myTextBlockEnd;
    private String myRawTextBlockStart;
    private String myRawTextBlockEnd;
    private String myEscapedTextBlockStart;
    private String myEscapedTextBlockEnd;

    /**
     * Legacy property names that are only read. Each old getter returns null, and each old setter
     * stores its value into the current field and clears the default flag, so an older
     * configuration loads as custom settings.
     */
    @Deprecated
    @XCollection(elementTypes = InjectionData.class, propertyElementName = "customDirectives")
    public List<InjectionData> getOldDataList() {
      return null;
    }

    @Deprecated
    public void setOldDataList(List<InjectionData> dataList) {
      myDefault = false;
      myDataList = dataList;
    }

    @Attribute("textStart")
    @Deprecated
    public String getOldTextBlockStart() {
      return null;
    }

    @Deprecated
    public void setOldTextBlockStart(@NonNls String textBlockStart) {
      myDefault = false;
      myTextBlockStart = textBlockStart;
    }

    @Attribute("textEnd")
    @Deprecated
    public String getOldTextBlockEnd() {
      return null;
    }

    @Deprecated
    public void setOldTextBlockEnd(@NonNls String textBlockEnd) {
      myDefault = false;
      myTextBlockEnd = textBlockEnd;
    }

    @Attribute("rawTextStart")
    @Deprecated
    public String getOldRawTextBlockStart() {
      return null;
    }

    @Deprecated
    public void setOldRawTextBlockStart(@NonNls String rawTextBlockStart) {
      myDefault = false;
      myRawTextBlockStart = rawTextBlockStart;
    }

    @Attribute("rawTextEnd")
    @Deprecated
    public String getOldRawTextBlockEnd() {
      return null;
    }

    @Deprecated
    public void setOldRawTextBlockEnd(@NonNls String rawTextBlockEnd) {
      myDefault = false;
      myRawTextBlockEnd = rawTextBlockEnd;
    }

    @Attribute("escapedTextStart")
    @Deprecated
    public String getOldEscapedTextBlockStart() {
      return null;
    }

    @Deprecated
    public void setOldEscapedTextBlockStart(@NonNls String escapedTextBlockStart) {
      // An old escaped start equal to "{{{" or "{!!" is dropped without clearing the default flag,
      // which leaves the current escaped start in place; the end setter below does the same for
      // "}}}" and "!!}".
      if ("{{{".equals(escapedTextBlockStart)
          || "{!!".equals(escapedTextBlockStart)) {
        return;
      }
      myDefault = false;
      myEscapedTextBlockStart = escapedTextBlockStart;
    }

    @Attribute("escapedTextEnd")
    @Deprecated
    public String getOldEscapedTextBlockEnd() {
      return null;
    }

    @Deprecated
    public void setOldEscapedTextBlockEnd(@NonNls String escapedTextBlockEnd) {
      if ("}}}".equals(escapedTextBlockEnd)
          || "!!}".equals(escapedTextBlockEnd)) {
        return;
      }
      myDefault = false;
      myEscapedTextBlockEnd = escapedTextBlockEnd;
    }

    /**
     * Reads DEFAULT_INSTANCE, so that static field must already be initialized; the service
     * constructor itself creates no BladeState.
     */
    public BladeState() {
      this(true, DEFAULT_INSTANCE.myInfos,
           DEFAULT_INSTANCE.myTextBlockStart, DEFAULT_INSTANCE.myTextBlockEnd, DEFAULT_INSTANCE.myRawTextBlockStart, DEFAULT_INSTANCE.myRawTextBlockEnd, DEFAULT_INSTANCE.myEscapedTextBlockStart, DEFAULT_INSTANCE.myEscapedTextBlockEnd);
    }

    /**
     * The delimiter strings are stored as given, and the map is flattened into rows through
     * setDataMap.
     */
    private BladeState(boolean isDefault, Map<String, BladeInjectionInfo> dataList, String textBlockStart, String textBlockEnd,
                       String rawTextBlockStart,
                       String rawTextBlockEnd, String escapedTextBlockStart, String escapedTextBlockEnd) {
      myDefault = isDefault;
      setDataMap(dataList);
      myTextBlockStart = textBlockStart;
      myTextBlockEnd = textBlockEnd;
      myRawTextBlockStart = rawTextBlockStart;
      myRawTextBlockEnd = rawTextBlockEnd;
      myEscapedTextBlockStart = escapedTextBlockStart;
      myEscapedTextBlockEnd = escapedTextBlockEnd;
    }

    /**
     * Empties the current list first, so a null map leaves it empty.
     */
    public void setDataMap(Map<String, BladeInjectionInfo> currentMap) {
      myDataList.clear();
      if (currentMap == null) {
        return;
      }

      for (Map.Entry<String, BladeInjectionInfo> entry : currentMap.entrySet()) {
        // Null entries are kept as unparametrized rows. Infos that report isConfigurable false are
        // left out and so are never saved.
        if (entry.getValue() == null || entry.getValue().isConfigurable()) {
          myDataList.add(new InjectionData(entry.getKey(), entry.getValue()));
        }
      }
    }

    @XCollection(propertyElementName = "directives")
    public List<InjectionData> getDataList() {
      return myDataList;
    }

    /**
     * Replaces the list object itself rather than copying into the sorted list.
     */
    public void setDataList(List<InjectionData> dataList) {
      myDataList = dataList;
    }

    /**
     * Saved as the default attribute; doApplyState uses it to discard the rest of the state.
     */
    @Attribute("default")
    public boolean isDefault() {
      return myDefault;
    }

    public void setDefault(boolean aDefault) {
      myDefault = aDefault;
    }

    @Attribute("contentPrefix")
    public String getTextBlockStart() {
      return myTextBlockStart;
    }

    public void setTextBlockStart(String textBlockStart) {
      myTextBlockStart = textBlockStart;
    }

    @Attribute("contentSuffix")
    public String getTextBlockEnd() {
      return myTextBlockEnd;
    }

    public void setTextBlockEnd(String textBlockEnd) {
      myTextBlockEnd = textBlockEnd;
    }

    @Attribute("rawPrefix")
    public String getRawTextBlockStart() {
      return myRawTextBlockStart;
    }

    public void setRawTextBlockStart(String rawTextBlockStart) {
      myRawTextBlockStart = rawTextBlockStart;
    }

    @Attribute("rawSuffix")
    public String getRawTextBlockEnd() {
      return myRawTextBlockEnd;
    }

    public void setRawTextBlockEnd(String rawTextBlockEnd) {
      myRawTextBlockEnd = rawTextBlockEnd;
    }


    @Attribute("escapedPrefix")
    public String getEscapedTextBlockStart() {
      return myEscapedTextBlockStart;
    }

    public void setEscapedTextBlockStart(String escapedTextBlockStart) {
      myEscapedTextBlockStart = escapedTextBlockStart;
    }

    @Attribute("escapedSuffix")
    public String getEscapedTextBlockEnd() {
      return myEscapedTextBlockEnd;
    }

    public void setEscapedTextBlockEnd(String escapedTextBlockEnd) {
      myEscapedTextBlockEnd = escapedTextBlockEnd;
    }
  }

  /**
   * One saved directive row: its text, whether its parameter is injected, and the PHP prefix and
   * suffix, which are empty when the row is not parametrized.
   */
  @Tag("data")
  public static class InjectionData implements Cloneable {
    private String directive;
    private boolean isParametrized;
    private String prefix;
    private String suffix;

    /**
     * Used when reading XML; the attributes then fill the fields through the setters.
     */
    public InjectionData() {
      this("", false, "", "");
    }

    /**
     * A null info becomes an unparametrized row with empty prefix and suffix; otherwise the info's
     * PHP prefix and suffix are copied.
     */
    public InjectionData(@NotNull String directive, @Nullable BladeInjectionInfo injectionInfo) {
      this(directive, injectionInfo != null, injectionInfo == null ? "" : injectionInfo.getPhpPrefix(),
                                                      injectionInfo == null ? "" : injectionInfo.getPhpSuffix());
    }

    public InjectionData(@NotNull String directive, boolean parametrized, @NotNull String prefix,
                         @NotNull String suffix) {
      this.directive = directive;
      this.isParametrized = parametrized;
      this.prefix = prefix;
      this.suffix = suffix;
    }

    @Attribute("directive")
    public String getDirective() {
      return directive;
    }

    public void setDirective(String directive) {
      this.directive = directive;
    }

    @Attribute("injection")
    public boolean isParametrized() {
      return isParametrized;
    }

    public void setParametrized(boolean parametrized) {
      isParametrized = parametrized;
    }

    @Attribute("prefix")
    public String getPrefix() {
      return prefix;
    }

    public void setPrefix(String prefix) {
      this.prefix = prefix;
    }

    @Attribute("suffix")
    public String getSuffix() {
      return suffix;
    }

    public void setSuffix(String suffix) {
      this.suffix = suffix;
    }

    /**
     * Compares all four fields, consistent with hashCode, so two rows differ if any of text, flag,
     * prefix or suffix differ.
     */
    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (!(o instanceof InjectionData)) return false;

      InjectionData data = (InjectionData)o;

      if (isParametrized != data.isParametrized) return false;
      if (!directive.equals(data.directive)) return false;
      if (!prefix.equals(data.prefix)) return false;
      if (!suffix.equals(data.suffix)) return false;

      return true;
    }

    @Override
    public int hashCode() {
      int result = directive.hashCode();
      result = 31 * result + (isParametrized ? 1 : 0);
      result = 31 * result + prefix.hashCode();
      result = 31 * result + suffix.hashCode();
      return result;
    }

    @Override
    public String toString() {
      return "InjectionData{" +
             "directive='" + directive + '\'' +
             ", isParametrized=" + isParametrized +
             ", prefix='" + prefix + '\'' +
             ", suffix='" + suffix + '\'' +
             '}';
    }

    /**
     * A shallow copy is enough because all fields are strings or a boolean. The exception cannot
     * occur because the class implements Cloneable.
     */
    @Override
    public InjectionData clone() {
      try {
        return (InjectionData)super.clone();
      }
      catch (CloneNotSupportedException e) {
        throw new IllegalStateException(e);
      }
    }


    /**
     * Inverse of the info constructor: an unparametrized row yields null, which is how the
     * directive table marks a directive with no injection.
     */
    @Nullable
    public BladeInjectionInfo toInjectionInfo() {
      return isParametrized ? BladeInjectionInfo.createForDirective(getPrefix(), getSuffix())
                            : null;
    }
  }

  /**
   * Always reads from the null-project instance, so the lengths reported by the echo-block infos
   * follow DEFAULT_INSTANCE's delimiter fields, not those of a project's service.
   */
  public static BladeInjectionInfo getNonDirectiveInfo(@NotNull IElementType type) {
    return getInstance(null).myNonDirectiveInfos.get(type);
  }

}
