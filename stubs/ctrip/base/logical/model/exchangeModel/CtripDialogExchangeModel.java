// Stand-in for the older host's dialog description (+ its builder): kind, tag, text, button text, whether a tap outside closes it.
package ctrip.base.logical.model.exchangeModel;

import ctrip.android.activity.model.CtripDialogType;

public class CtripDialogExchangeModel {
    public final CtripDialogType type;
    public final String tag;
    public final String dialogContext;
    public final String singleText;
    public final boolean spaceable;

    CtripDialogExchangeModel(CtripDialogExchangeModelBuilder b) {
        type = b.type;
        tag = b.tag;
        dialogContext = b.dialogContext;
        singleText = b.singleText;
        spaceable = b.spaceable;
    }

    public static class CtripDialogExchangeModelBuilder {
        private final CtripDialogType type;
        private final String tag;
        private String dialogContext;
        private String singleText;
        private boolean spaceable = true;

        public CtripDialogExchangeModelBuilder(CtripDialogType type, String tag) {
            this.type = type;
            this.tag = tag;
        }

        public CtripDialogExchangeModelBuilder setDialogContext(String text) {
            dialogContext = text;
            return this;
        }

        public CtripDialogExchangeModelBuilder setSingleText(String text) {
            singleText = text;
            return this;
        }

        public CtripDialogExchangeModelBuilder setSpaceable(boolean spaceable) {
            this.spaceable = spaceable;
            return this;
        }

        public CtripDialogExchangeModel creat() {
            return new CtripDialogExchangeModel(this);
        }
    }
}
