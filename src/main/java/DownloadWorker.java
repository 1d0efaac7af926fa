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
        DownloadWorker my = this;

        // ---- mode 1: remote file named by savePaths[0] ----
        if (my.owner.mode == 1) {
            // The reported size goes to downloadSize, and the refresh timer starts only for a positive
            // size. The download result is stored in downloaded.
            my.owner.downloadSize = IconLoader.contentLength("http://www.animsite.example/" + my.owner.fileNames[Constants.siteIndex[0]] + "/" + my.owner.savePaths[0]);
            if (my.owner.downloadSize > 0) {
                my.owner.startRefreshTimer();
            }
            my.owner.downloaded = IconLoader.download("http://www.animsite.example/" + my.owner.fileNames[Constants.siteIndex[0]] + "/" + my.owner.savePaths[0]);
        }

        // ---- mode -1: help archive ----
        if (my.owner.mode == -1) {
            my.owner.downloadSize = IconLoader.contentLength("http://www.animsite.example/pmahelp/lhelp.zip");
            if (my.owner.downloadSize > 0) {
                my.owner.startRefreshTimer();
            }
            my.owner.downloaded = IconLoader.download("http://www.animsite.example/pmahelp/lhelp.zip");
        }

        // ---- mode 0: fetch version info ----
        if (my.owner.mode == 0) {
            // The second version page is read but its result is not kept.
            my.owner.latestVersion = IconLoader.readUrl("http://www.animsite.example/" + my.owner.fileNames[Constants.siteIndex[0]] + "/java/pmaversion.htm");
            IconLoader.readUrl("http://www.animsite.example/" + my.owner.fileNames[Constants.siteIndex[0]] + "/java/jrepmaversion.htm");
        }

        // ---- mode 2: remote file named by altSavePaths[0] ----
        if (my.owner.mode == 2) {
            my.owner.downloadSize = IconLoader.contentLength("http://www.animsite.example/" + my.owner.fileNames[Constants.siteIndex[0]] + "/" + my.owner.altSavePaths[0]);
            if (my.owner.downloadSize > 0) {
                my.owner.startRefreshTimer();
            }
            my.owner.downloaded = IconLoader.download("http://www.animsite.example/" + my.owner.fileNames[Constants.siteIndex[0]] + "/" + my.owner.altSavePaths[0]);
        }

        // ---- mode 3 ----
        if (my.owner.mode == 3) {
            AnimationEditor.runMode3Task(my.owner);
        }

        // ---- mode 4 ----
        if (my.owner.mode == 4) {
            AnimationEditor.runMode4Task(my.owner);
        }

        // ---- mode 6: export ----
        if (my.owner.mode == 6) {
            // target must be assigned before the worker runs in mode 6, because the constructor
            // does not set it.
            IconLoader.exportTo(my.target, my.owner.lastExportPath, my.owner.lastProjectPath);
        }

        // ---- mode 10: task chosen by the first option flag ----
        if (my.owner.mode == 10) {
            if (Constants.optionFlags[0]) {
                my.owner.runFlaggedTask();
            } else {
                my.owner.runUnflaggedTask();
            }
        }

        // ---- mode 20 ----
        if (my.owner.mode == 20) {
            my.owner.runAuxiliaryTask();
        }

        // ---- modes 11-12: save as gif or swf ----
        if (my.owner.mode > 10 && my.owner.mode < 13) {
            if (my.owner.bundling) {
                if (my.owner.mode == 11) {
                    AnimationEditor.writeAnimation(my.owner, Constants.pathNames[4] + ".gif");
                }
                if (my.owner.mode == 12) {
                    AnimationEditor.writeAnimation(my.owner, Constants.pathNames[4] + ".swf");
                }
            } else {
                AnimationEditor.writeAnimation(my.owner, AnimationEditor.currentFilePath);
            }
        }

        // ---- modes 14/15: save to the current file path ----
        if (my.owner.mode == 14 || my.owner.mode == 15) {
            AnimationEditor.writeAnimation(my.owner, AnimationEditor.currentFilePath);
        }

        // ---- mode 13: convert the export path ----
        if (my.owner.mode == 13) {
            // Mode 13 lies outside the 11-12 range above, so it only converts.
            my.owner.converted = IconLoader.convertFile(my.owner.exportPath);
        }

        // ---- mode 30 ----
        if (my.owner.mode == 30) {
            my.owner.runExtraTask();
        }

        // The same result is returned whatever the tasks did.
        return "ok";
    }
}
