/*
 * Stand-in for the WebFX xtree.js script, which no registry serves. It holds
 * only what the XTree component's output calls: WebFXTree(text),
 * WebFXTreeItem(text), add(item), and toString(), which gives the tree as
 * nested HTML with each node's text and the icons that webFXTreeConfig names.
 * It draws the tree; it does not fold or unfold it.
 */
function WebFXTreeItem(text) {
  this.text = text;
  this.childNodes = [];
}

WebFXTreeItem.prototype.add = function (item) {
  this.childNodes.push(item);
  return item;
};

WebFXTreeItem.prototype.icon = function () {
  return this.childNodes.length ? webFXTreeConfig.folderIcon : webFXTreeConfig.fileIcon;
};

WebFXTreeItem.prototype.toString = function () {
  var text = String(this.text || webFXTreeConfig.defaultText);
  return '<div class="webfx-tree-item"><img src="' + this.icon() + '"/>'
    + text.replace(/&/g, '&amp;').replace(/</g, '&lt;')
    + '<div class="webfx-tree-container">' + this.childNodes.join('') + '</div></div>';
};

function WebFXTree(text) {
  WebFXTreeItem.call(this, text);
}

WebFXTree.prototype = new WebFXTreeItem();

WebFXTree.prototype.icon = function () {
  return webFXTreeConfig.rootIcon;
};
