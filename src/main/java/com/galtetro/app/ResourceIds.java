package com.galtetro.app;

/** View ids that the older search screens look their list up by. */
public final class ResourceIds {

    private ResourceIds() {
    }

    public static final class ViewIds {

        /** The result list of the search result screens (fragment_view_more_radios). */
        public static final int list = R.id.list;

        private ViewIds() {
        }
    }
}
