function ParseHTML() { return document.documentElement.outerHTML; }
