// Stand-in for Logan's configuration (replaces com.dianping.logan.LoganConfig): the folder the log
// files go to.
package com.dianping.logan;

public class LoganConfig {

    final String path;

    private LoganConfig(String path) {
        this.path = path;
    }

    public static class Builder {
        private String mPath;

        public Builder setPath(String path) {
            mPath = path;
            return this;
        }

        public LoganConfig build() {
            return new LoganConfig(mPath);
        }
    }
}
