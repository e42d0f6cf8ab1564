package app.base.common.stats.page;

public class PageTracker extends base.frame.app.stats.page.PageTracker {
}
