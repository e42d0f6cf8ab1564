package app.config.analytics.event.page;

public class PageTracker extends base.frame.app.stats.page.PageTracker {
}
