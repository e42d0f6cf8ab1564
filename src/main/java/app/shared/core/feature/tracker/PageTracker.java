package app.shared.core.feature.tracker;

public class PageTracker extends base.frame.app.stats.page.PageTracker {
}
