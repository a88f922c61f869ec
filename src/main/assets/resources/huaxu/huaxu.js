// HuaXu page script shared by index.html and detail.html.
var HuaXu = {
	isWeiMi: false, create: false, tick: false, acts: [],
	find: function (actId) {
		for (var i = 0; i < this.acts.length; i++) {
			if (this.acts[i].ACTID == actId) return i;
		}
		return -1;
	},
	initUI: function (ui) {},
	initActions: function (isWeiMi, create) { this.isWeiMi = isWeiMi; this.create = create; this.render(); },
	setTick: function (tick) { this.tick = tick; },
	setPicPath: function (headPath, matPath) { this.headPath = headPath; this.matPath = matPath; },
	setActs: function (dir, data) {
		var acts = (data && data.ACTS) || [];
		if (dir == "all") this.acts = [];
		for (var i = 0; i < acts.length; i++) {
			var at = this.find(acts[i].ACTID);
			if (at >= 0) this.acts[at] = acts[i];
			else if (dir == "up") this.acts.unshift(acts[i]);
			else this.acts.push(acts[i]);
		}
		this.render();
	},
	replaceAct: function (data) { this.setActs("down", data); },
	deleteActionItem: function (matId, actId) {
		var at = this.find(actId);
		if (at >= 0) this.acts.splice(at, 1);
		this.render();
	},
	setActCmt: function (matId, actId, cmt) {
		var at = this.find(actId);
		if (at >= 0) (this.acts[at].CMTS = this.acts[at].CMTS || []).push(cmt);
		this.render();
	},
	setActCmtReply: function (matId, actId, rplId) { this.reply = [matId, actId, rplId]; },
	deleteActCmtItem: function (matId, actId, cmtId) {
		var at = this.find(actId);
		var cmts = at >= 0 ? this.acts[at].CMTS || [] : [];
		for (var i = cmts.length - 1; i >= 0; i--) {
			if (cmts[i].CMTID == cmtId) cmts.splice(i, 1);
		}
		this.render();
	},
	loadImages: function () {
		var imgs = document.getElementsByTagName("img");
		for (var i = 0; i < imgs.length; i++) imgs[i].src = imgs[i].src;
	},
	setImage: function (fid, path) {
		var img = document.getElementById("img_" + fid);
		if (img) img.src = path;
	},
	setImages: function (type, json) { this.images = json; },
	button: function (text, fn, act) {
		var b = document.createElement("button");
		b.textContent = text;
		b.onclick = function () { backstage[fn](act.MATID, act.ACTID, act.ACTTMPLID || ""); };
		return b;
	},
	render: function () {
		var box = document.getElementById("acts");
		if (!box) return;
		box.innerHTML = "";
		for (var i = 0; i < this.acts.length; i++) {
			var act = this.acts[i];
			var row = document.createElement("div");
			row.textContent = (act.ACTNN || "") + ": " + (act.ACTCONT || "");
			var mimes = (act.ACTMIME || "").split(";");
			for (var m = 0; m < mimes.length; m++) {
				if (!mimes[m]) continue;
				var img = document.createElement("img");
				img.id = "img_" + mimes[m];
				img.src = (this.matPath || "") + mimes[m];
				img.onerror = function (fid) { return function () { backstage.imageLoadErr(fid); }; }(mimes[m]);
				row.appendChild(img);
			}
			row.appendChild(this.button("复制", "copyActionItem", act));
			row.appendChild(this.button("日程", "scheduleCreate", act));
			row.appendChild(this.button("更多", "moreOptActionItem", act));
			box.appendChild(row);
		}
	}
};
window.onscroll = function () {
	var last = HuaXu.acts.length ? HuaXu.acts[HuaXu.acts.length - 1].ACTTM : "";
	if (window.innerHeight + window.scrollY < document.body.offsetHeight) return;
	if (location.pathname.indexOf("detail.html") < 0) backstage.refreshActsList("down", last || "");
	else if (HuaXu.acts.length) backstage.refreshDetailActsList(HuaXu.acts[0].MATID, "down", last);
};
