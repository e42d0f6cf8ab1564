package app.common.core.stat.page;

public class PageTracker extends base.frame.app.stats.page.PageTracker {
}
