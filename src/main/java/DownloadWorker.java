import javax.swing.SwingWorker;

/**
 * Background worker that runs the editor task selected by the editor's
 * current mode.
 */
final class DownloadWorker extends SwingWorker {

    // owning AnimationEditor
    private AnimationEditor owner;

    // target passed to the export task
    AnimationEditor target;

    // constructor
    DownloadWorker(AnimationEditor editor) {
        owner = editor;
    }

    // called when background task completes
    @Override
    protected final void done() {
        // SwingWorker calls done on the event dispatch thread after doInBackground returns, so the
        // busy flag is cleared there.
        owner.busyState.setBusy(false);
        AnimationEditor.onTaskDone();
        AnimationEditor.finishTask(owner);
    }

    // main work is a series of checks over the current mode
    @Override
    public final Object doInBackground() {

        // The blocks are separate ifs, but modes 11 and 12 each match only the range block, and
        // every other mode matches at most one block.

        // ---- mode 1: remote file named by savePaths[0] ----
        if (owner.mode == 1) {
            // The reported size goes to downloadSize, and the refresh timer starts only for a positive
            // size. The download result is stored in downloaded.
            owner.downloadSize = IconLoader.contentLength("http://www.animsite.example/" + owner.fileNames[Constants.siteIndex[0]] + "/" + owner.savePaths[0]);
            if (owner.downloadSize > 0) {
                owner.startRefreshTimer();
            }
            owner.downloaded = IconLoader.download("http://www.animsite.example/" + owner.fileNames[Constants.siteIndex[0]] + "/" + owner.savePaths[0]);
        }

        // ---- mode -1: help archive ----
        if (owner.mode == -1) {
            owner.downloadSize = IconLoader.contentLength("http://www.animsite.example/pmahelp/lhelp.zip");
            if (owner.downloadSize > 0) {
                owner.startRefreshTimer();
            }
            owner.downloaded = IconLoader.download("http://www.animsite.example/pmahelp/lhelp.zip");
        }

        // ---- mode 0: fetch version info ----
        if (owner.mode == 0) {
            // The second version page is read but its result is not kept.
            owner.latestVersion = IconLoader.readUrl("http://www.animsite.example/" + owner.fileNames[Constants.siteIndex[0]] + "/java/pmaversion.htm");
            IconLoader.readUrl("http://www.animsite.example/" + owner.fileNames[Constants.siteIndex[0]] + "/java/jrepmaversion.htm");
        }

        // ---- mode 2: remote file named by altSavePaths[0] ----
        if (owner.mode == 2) {
            owner.downloadSize = IconLoader.contentLength("http://www.animsite.example/" + owner.fileNames[Constants.siteIndex[0]] + "/" + owner.altSavePaths[0]);
            if (owner.downloadSize > 0) {
                owner.startRefreshTimer();
            }
            owner.downloaded = IconLoader.download("http://www.animsite.example/" + owner.fileNames[Constants.siteIndex[0]] + "/" + owner.altSavePaths[0]);
        }

        // ---- mode 3 ----
        if (owner.mode == 3) {
            AnimationEditor.runMode3Task(owner);
        }

        // ---- mode 4 ----
        if (owner.mode == 4) {
            AnimationEditor.runMode4Task(owner);
        }

        // ---- mode 6: export ----
        if (owner.mode == 6) {
            // target must be assigned before the worker runs in mode 6, because the constructor
            // does not set it.
            IconLoader.exportTo(target, owner.lastExportPath, owner.lastProjectPath);
        }

        // ---- mode 10: task chosen by the first option flag ----
        if (owner.mode == 10) {
            if (Constants.optionFlags[0]) {
                owner.runFlaggedTask();
            } else {
                owner.runUnflaggedTask();
            }
        }

        // ---- mode 20 ----
        if (owner.mode == 20) {
            owner.runAuxiliaryTask();
        }

        // ---- modes 11-12: save as gif or swf ----
        if (owner.mode > 10 && owner.mode < 13) {
            if (owner.bundling) {
                if (owner.mode == 11) {
                    AnimationEditor.writeAnimation(owner, Constants.pathNames[4] + ".gif");
                }
                if (owner.mode == 12) {
                    AnimationEditor.writeAnimation(owner, Constants.pathNames[4] + ".swf");
                }
            } else {
                AnimationEditor.writeAnimation(owner, AnimationEditor.currentFilePath);
            }
        }

        // ---- modes 14/15: save to the current file path ----
        if (owner.mode == 14 || owner.mode == 15) {
            AnimationEditor.writeAnimation(owner, AnimationEditor.currentFilePath);
        }

        // ---- mode 13: convert the export path ----
        if (owner.mode == 13) {
            // Mode 13 lies outside the 11-12 range above, so it only converts.
            owner.converted = IconLoader.convertFile(owner.exportPath);
        }

        // ---- mode 30 ----
        if (owner.mode == 30) {
            owner.runExtraTask();
        }

        // The same result is returned whatever the tasks did.
        return "ok";
    }
}
